/*
 * Paged reply for CheckNoticeListFragment: status, total count and rows.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import java.util.List;

public class CheckNoticeListResp {
	public String result;
	public String total;
	public List<CheckNoticeListBean> rows;
}
