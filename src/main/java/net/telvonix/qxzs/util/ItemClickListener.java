package net.telvonix.qxzs.util;

/** A tap on the row at position (BaseRecyclerViewAdapter). */
public interface ItemClickListener {
    void onClick(int position);
}
