/*
 * Pairs popups with infos by index, popup i with info i, ignoring entries past the end of the
 * shorter list. initSpinnerdata fills each popup with its labels and wires the field and popup
 * listeners. setCallBack can come before or after it, because the pick listener reads callBack
 * only when a pick happens.
 */
package net.telvonix.qxzs.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import net.telvonix.qxzs.entity.SpinnerSelectedInfo;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;

/**
 * Joins each drop-down popup to its field: tapping the field opens the popup, and a pick shows its
 * label in the field and is reported to the callback with the popup's index.
 */
public class SpinnerValue {

    public interface ValueCallBack {
        /**
         * id is the pair's index in the lists and position is the index of the picked label in
         * that info's labels.
         */
        void onSelect(int id, int position);

        void handlerDate();
    }

    private Activity activity;
    private ArrayList<SpinerPopWindow> popups;
    private ArrayList<SpinnerSelectedInfo> infos;
    private ValueCallBack callBack;

    public SpinnerValue(Activity activity, ArrayList<SpinerPopWindow> popups, ArrayList<SpinnerSelectedInfo> infos) {
        this.activity = activity;
        this.popups = popups;
        this.infos = infos;
    }

    public void setCallBack(ValueCallBack callBack) {
        this.callBack = callBack;
    }

    public void initSpinnerdata() {
        for (int i = 0; i < popups.size() && i < infos.size(); i++) {
            final int id = i;
            final SpinerPopWindow popup = popups.get(i);
            final SpinnerSelectedInfo info = infos.get(i);
            // The popup's list is the info's label array, with the first entry as its initial
            // selection.
            popup.refreshData(Arrays.asList(info.labels), 0);
            popup.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The field shows the label before the callback runs, so the callback sees the
                    // field already updated.
                    info.view.setText(info.labels[pos]);
                    if (callBack != null) {
                        callBack.onSelect(id, pos);
                    }
                }
            });
            info.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The width is set on each open because the field's width is known only after
                    // layout.
                    popup.setWidth(info.view.getWidth());
                    popup.showAsDropDown(info.view);
                }
            });
        }
    }
}
