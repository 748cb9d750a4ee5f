/*
 * Holds only the result flag and message text of a reply.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

/**
 * 删除安全检查项
 */
public class DeleteSafeCheckItemBean {
    public String result;
    public String msg;
}
