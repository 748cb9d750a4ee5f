package net.telvonix.qxzs.util.responseBean;

/**
 * 请假申请详情
 */
public class VacationDetailBean {
    public String result;
    public String vacid;
    public String status;
    public String username;
    public String deptname;
    public String applydtm;
    public String startdtm;
    public String enddtm;
    public String vacname;
    public String emernum;
    public String chargename;
    public String detailexplain;
    public String note;
    public String pgmId;
    public String tblNam;
    public String todoListNo;
}
