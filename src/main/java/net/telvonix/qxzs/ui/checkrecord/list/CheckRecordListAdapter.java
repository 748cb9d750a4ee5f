/*
 * Fills the shared row from a record. The leader gets a label prefix, and the period joins start
 * and end, for example "09:00 ~ 11:00".
 */
package net.telvonix.qxzs.ui.checkrecord.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check records: leader, members and the check period.
 */
public class CheckRecordListAdapter extends CheckRowAdapter<CheckRecordListBean> {

	public CheckRecordListAdapter(Context context, List<CheckRecordListBean> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(CheckRecordListBean item) {
		return new String[]{"检查组长：" + item.leader, "", item.members, item.startdtm + " ~ " + item.enddtm};
	}
}
