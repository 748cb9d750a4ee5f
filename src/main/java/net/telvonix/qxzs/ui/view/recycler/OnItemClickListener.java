/*
 * Callback for row taps from the adapters: subclasses must implement onItemClick, while
 * placeholder taps and long presses default to doing nothing.
 */
package net.telvonix.qxzs.ui.view.recycler;

import android.view.View;

public abstract class OnItemClickListener {
    public abstract void onItemClick(int position);

    public void onEmptyViewClick() {

    }

    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
