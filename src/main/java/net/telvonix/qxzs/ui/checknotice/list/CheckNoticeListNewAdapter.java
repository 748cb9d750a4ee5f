/*
 * Fills all four texts of the shared row from a notice: title, status, creator and creation time,
 * in that order.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check notices: title, status, creator and creation time.
 */
public class CheckNoticeListNewAdapter extends CheckRowAdapter<CheckNoticeListNewBean> {

	public CheckNoticeListNewAdapter(Context context, List<CheckNoticeListNewBean> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(CheckNoticeListNewBean item) {
		return new String[]{item.title, item.status, item.creater, item.createtime};
	}
}
