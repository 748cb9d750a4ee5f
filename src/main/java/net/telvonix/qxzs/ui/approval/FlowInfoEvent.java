/*
 * A plain event holder whose fields stay null until the sender sets them.
 */
package net.telvonix.qxzs.ui.approval;

/**
 * 详情页发出的当前单据（表名、主键），审批页面据此取历史与附件
 */
public class FlowInfoEvent {
    public String tblNam;
    public String pkValue;
}
