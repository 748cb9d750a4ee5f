/*
 * Reply to adding a record, with the pgmId, tblNam and pkValue a WorkflowReq needs.
 */
package net.telvonix.qxzs.util.responseBean;

/**
 * 新增单据的返回：流程所需的程序号、表名、主键
 */
public class AddNewEvectionBean {
    public String result;
    public String message;
    public String pgmId;
    public String tblNam;
    public String pkValue;
}
