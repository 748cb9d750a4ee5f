/*
 * The parsed shape of the approval history that ApprovalDetailSPActivity lists, one RowsBean per
 * row.
 */
package net.telvonix.qxzs.ui.approval;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批历史：每个节点的处理人、时间、操作与意见
 */
public class HistoryOpinionListResp {
    public String result;
    /**
     * Starts as an empty list, so a response with no rows reads as empty rather than null.
     */
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {
        public String nodeName;
        public String userName;
        public String oprTime;
        public String operName;
        public String opinion;
    }
}
