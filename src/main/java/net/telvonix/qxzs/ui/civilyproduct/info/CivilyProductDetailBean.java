/*
 * Holds one record's detail as the server sends it, as public string fields. These cover the
 * description, location, area, date, type, reporter and unit, workflow status, and the change and
 * check data. It also carries the result, pgmid and tabnam echoes and two AttachEntity lists for
 * the record's attachment sets.
 */
package net.telvonix.qxzs.ui.civilyproduct.info;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

public class CivilyProductDetailBean {

    public String PK_VALUE;
    public String INCIVY_DEC;
    public String INCIVY_LOC;
    /**
     * Most code fields sit beside a matching _NAM display field, for example INCIVY_AREA with
     * INCIVY_AREA_NAM and CL_FLG with CL_FLG_NAM.
     */
    public String INCIVY_AREA;
    public String INCIVY_AREA_NAM;
    public String INCIVY_CST;
    public String INCIVY_CST_NAM;
    public String INCIVY_DAT;
    public String INCIVY_TYPNO;
    public String INCIVY_TYPNAM;
    public String INCIVY_USR_ID;
    public String INCIVY_USRNAM;
    public String INCIVY_UNIT;
    public String INCIVY_UNIT_NAM;
    public String STATUS;
    public String APPLY_ID;
    public String FJ_NO;
    public String ZGYSUSR_NAM;
    public String ZGYSUSR_ID;
    public String ZGSJ;
    public String ZGQK_DSC;
    public String CL_FLG;
    public String CL_FLG_NAM;
    public String YSSJ_DTM;
    public String tabnam;
    public String pgmid;
    public String result;
    public String todoListNo;

    public String CHANGE_CST;
    public String CHANGE_CST_NAM;

    public String CHECK_CST;
    public String CHECK_CST_NAM;
    public String CHANGE_USR;
    public String CHANGE_USR_NAM;
    public String CHANGE_DAT;
    /**
     * First attachment set, kept apart from attach2 below.
     */
    public List<AttachEntity> attach;
    public List<AttachEntity> attach2;//整改附件

}
