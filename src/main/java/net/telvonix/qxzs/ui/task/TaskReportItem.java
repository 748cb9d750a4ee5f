/*
 * isReportText decides whether the adapter reads reportText or attachmentBean.
 */
package net.telvonix.qxzs.ui.task;

/**
 * 进展列表的一行：一条汇报（isReportText）或其后的一个附件
 */
public class TaskReportItem {
    public boolean isReportText;
    public TaskReportText reportText;
    public AttachmentBean attachmentBean;
}
