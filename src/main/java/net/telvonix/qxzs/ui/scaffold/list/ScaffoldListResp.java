/*
 * Reply for one page: result flag, total row count as text, page rows.
 */
package net.telvonix.qxzs.ui.scaffold.list;

import java.util.List;

public class ScaffoldListResp {
    public String result;
    public String total;
    public List<ScaffoldListBean> rows;

}
