/*
 * Paged list reply: a result flag, the total row count as text, and the rows.
 */
package net.telvonix.qxzs.ui.checkchange.list;

import java.util.List;

public class CheckChangeListResp {
    public String result;
    public String total;
    public List<CheckChangeListBean> rows;
}
