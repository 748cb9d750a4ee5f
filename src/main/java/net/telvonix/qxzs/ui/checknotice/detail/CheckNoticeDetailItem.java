/*
 * One person entry in the detail list, filled from the response's persions.
 */
package net.telvonix.qxzs.ui.checknotice.detail;

/**
 * 安全检查通知详情  人员分配
 */
public class CheckNoticeDetailItem {
    public String username;
    public String character;
    public String range;
}
