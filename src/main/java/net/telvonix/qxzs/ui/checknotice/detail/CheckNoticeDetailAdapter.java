package net.telvonix.qxzs.ui.checknotice.detail;

import android.app.Activity;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * The people assigned to a notice: name, check role and range.
 */
public class CheckNoticeDetailAdapter extends CheckRowAdapter<CheckNoticeDetailItem> {

    public CheckNoticeDetailAdapter(Activity activity, List<CheckNoticeDetailItem> list) {
        super(activity, list);
    }

    @Override
    protected String[] texts(CheckNoticeDetailItem item) {
        return new String[]{item.username, item.character, item.range, ""};
    }
}
