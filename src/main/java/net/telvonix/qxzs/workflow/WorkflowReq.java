/*
 * One workflow step to send: the record and its to-do item, the chosen operation's operTyp and
 * operIdx, and the comment and next handlers.
 */
package net.telvonix.qxzs.workflow;

/**
 * 流程请求：记录（pgmId、tblNam、pkValue）、待办号与所执行的操作
 */
public class WorkflowReq {
    public String pgmId;
    public String tblNam;
    public String pkValue;
    public String toDoListNo;
    public String operTyp;
    public String operIdx;
    /** 审批意见 */
    public String comm;
    /** 下一步处理人，分号分隔 */
    public String nextUsers;
}
