package net.telvonix.qxzs.ui.checknotice.add;

/**
 * A plain holder for the fields returned by an add request.
 */
public class CheckNoticeAddResp {
	   public String result;
	    public String pkvalue;  //新增成功后的pkValue
	    public String tblnam; //表名
	    public String pgmid; //业务id
}
