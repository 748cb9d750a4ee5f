/*
 * One row of the check-change list, filled from a response's rows.
 */
package net.telvonix.qxzs.ui.checkchange.list;

public class CheckChangeListBean {
    public String creater;
    public String limittm;
    public String pkvalue;
    public String status;
    public String title;
}
