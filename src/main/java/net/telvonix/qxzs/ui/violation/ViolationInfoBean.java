package net.telvonix.qxzs.ui.violation;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

/**
 * These are public fields, and their uppercase names are kept exactly as written. Any mapper that
 * binds values by field name depends on these names.
 */
public class ViolationInfoBean {
    public String PK_VALUE;
    public String WZBG_FLG;
    public String FJ_NO;
    public String WZUSR_NAM;
    public String ZGSJ;
    public String WZYY_DSC;
    public String FSDD_DSC;
    public String GRD_TYP_NAM;
    public String GRD_TYP;
    public String ZGYSUSR_ID;
    public String WZKF_NUM;
    public String CF_AMT;
    public String JCUSR_ID;
    public String ZGQK_DSC;
    public String WZBG_FLG_NAM;
    public String ZGYSUSR_NAM;
    public String WZBZ_DSC;
    public String YSSJ_DTM;
    public String JCUSR_NAM;
    public String FS_DTM;
    public String WZGL_NAM;
    public String result;
    public String WZDW_NAM;
    public String status;
    public String pgmid;
    public String tblnam;
    public String SJ_DSC;
    public String toDoListNo;
    public List<AttachEntity> attach; //查看违章
    public List<AttachEntity> attach2;//整改违章
}
