/*
 * Fills the shared four-text row from a notice as name, state, an empty third slot and build date,
 * since the notice has no value for that slot.
 */
package net.telvonix.qxzs.ui.checknotice.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check notices: name, state and build date.
 */
public class CheckNoticeListAdapter extends CheckRowAdapter<CheckNoticeListBean> {

	public CheckNoticeListAdapter(Context context, List<CheckNoticeListBean> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(CheckNoticeListBean item) {
		return new String[]{item.name, item.state, "", item.builddtm};
	}
}
