/*
 * Paged reply for RangeListActivity: status, total count and range rows.
 */
package net.telvonix.qxzs.ui.checknotice.range;

import java.util.List;

public class RangeListResp {
	public String result;
	public String total;
	public List<RangeListBean> rows;
}
