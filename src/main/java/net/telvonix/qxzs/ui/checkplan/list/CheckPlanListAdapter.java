/*
 * Fills the shared row from a plan with the content first, an empty second slot, then the person
 * in charge and the date.
 */
package net.telvonix.qxzs.ui.checkplan.list;

import android.content.Context;

import java.util.List;

import net.telvonix.qxzs.ui.safecheck.CheckRowAdapter;

/**
 * Check plans: content, person in charge and date.
 */
public class CheckPlanListAdapter extends CheckRowAdapter<CheckPlanListBean> {

    public CheckPlanListAdapter(Context context, List<CheckPlanListBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(CheckPlanListBean item) {
        return new String[]{item.content, "", item.dutyuser, item.dtm};
    }
}
