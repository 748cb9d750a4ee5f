package net.telvonix.qxzs.util;

/** A long press on the row at position (BaseRecyclerViewAdapter). */
public interface ItemLongClickListener {
    void onLongClick(int position);
}
