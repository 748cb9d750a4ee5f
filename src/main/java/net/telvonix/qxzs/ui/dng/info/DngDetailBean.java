/*
 * Flat data holder for one rectification record with no logic: every field is a public string
 * except attach and attach2, which are lists of AttachEntity.
 */
package net.telvonix.qxzs.ui.dng.info;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

/**
 * 隐患整改单；字段名与服务端一致（大写为表字段）
 */
public class DngDetailBean {
    /**
     * The lowercase fields sit in the same flat object as the uppercase record columns, so one
     * reply object fills both without any nesting.
     */
    public String result;
    public String status;
    public String pgmid;
    public String tblnam;
    public String toDoListNo;
    public String PK_VALUE;
    public String DNG_ID;
    public String APPLY_ID;
    public String FJ_NO;
    public String CHECK_LEV;
    public String CHECK_LEV_NAM;
    public String ORG_NO;
    public String ORG_NAM;
    public String CHUSR_ID;
    public String CHUSR_NAM;
    public String CHCST_NO;
    public String CHCST_NO_NAM;
    public String DNG_NAM;
    public String CHG_SHT;
    public String LSCHG_SHT;
    public String FIND_DTM;
    public String DNG_CST;
    public String DNG_CONT;
    public String DNG_LEV;
    public String DNG_LEV_NAM;
    public String DNG_TYPE;
    public String DNG_TYPE_NAM;
    public String XQZG_DTM;
    public String PUNISH_NUM;
    public String CHANGE_CST;
    public String CHANGE_CST_NAM;
    public String ACCEPT_CST;
    public String ACCEPT_CST_NAM;
    public String CHANGE_USR;
    public String CHANGE_USR_NAM;
    public String DNG_CAUSE;
    public String ZGQK_DSC;
    public String DEAL_PRO;
    public String ZGYSUSR_ID;
    public String ZGYSUSR_NAM;
    public String YSSJ_DTM;
    public String YSYJ_DSC;
    public String YS_FLG;
    public String YS_FLG_NAM;
    public String YS_DSC;
    public String ACCEPT_DTM;
    public String FEEDBACK_DTM;
    public String FSTUSR_NAM;
    public String FSTUSR_DTM;
    /**
     * attach and attach2 are two separate attachment lists and the only non-string fields; nothing
     * here merges them, so a reader must handle each one.
     */
    public List<AttachEntity> attach;
    public List<AttachEntity> attach2;
}
