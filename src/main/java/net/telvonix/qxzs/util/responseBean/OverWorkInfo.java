/*
 * A flat reply of strings, dates and amount included; pgmId and tblNam are what a WorkflowReq
 * needs besides the record key.
 */
package net.telvonix.qxzs.util.responseBean;

/**
 * 加班申请详情
 */
public class OverWorkInfo {
    public String result;
    public String wfsta;
    public String appusr;
    public String appcstnam;
    public String begindtm;
    public String enddtm;
    public String ovwamt;
    public String appdtm;
    public String isfv;
    public String caltyp;
    public String appdec;
    public String pgmId;
    public String tblNam;
}
