package net.telvonix.qxzs.ui.approval;

/**
 * 流程操作提交成功后发出，列表页据此刷新
 */
public class FlowSubmitEvent {
}
