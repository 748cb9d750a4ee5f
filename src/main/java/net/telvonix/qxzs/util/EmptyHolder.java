package net.telvonix.qxzs.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import net.telvonix.qxzs.R;

/** The row a recycler list shows while it has no data. */
public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.empty_textview, null));
    }
}
