/*
 * Parsed rectification-status reply: change-list rows, result flag, message and the total row
 * count as text.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListBean;

public class CorrectConditionBean {
    public List<CheckChangeListBean> rows=new ArrayList<>();
    public String result;
    public String msg;
    public String total;
}
