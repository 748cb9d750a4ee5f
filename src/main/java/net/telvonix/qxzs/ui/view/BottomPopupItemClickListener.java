/*
 * Receives the index into the label array of the row tapped in BottomPopupWindow.
 */
package net.telvonix.qxzs.ui.view;

public interface BottomPopupItemClickListener {

    void onItemClick(int position);

}
