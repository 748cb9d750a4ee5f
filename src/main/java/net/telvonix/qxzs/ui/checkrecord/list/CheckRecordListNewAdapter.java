/*
 * Supplies the shared check-row adapter with four texts per check record; the base class builds
 * the rows from them.
 */
package net.telvonix.qxzs.ui.checkrecord.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check records: title, reporter and report time.
 */
public class CheckRecordListNewAdapter extends CheckRowAdapter<CheckRecordListNewBean> {

	public CheckRecordListNewAdapter(Context context, List<CheckRecordListNewBean> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(CheckRecordListNewBean item) {
		// The second of the four texts is always empty. The others are title, creater and
		// createtm, in that order.
		return new String[]{item.title, "", item.creater, item.createtm};
	}
}
