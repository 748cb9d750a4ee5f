/*
 * Binds Company entries, used here as departments, to org_list_item rows that show only the name.
 * The check box is hidden and the arrow is only decoration. updateListView swaps in a new list and
 * redraws.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.Company;

/**
 * Department rows of the directory: the name and an arrow.
 */
public class OrgDeptAdapter extends BaseAdapter {
    private final Context context;
    private List<Company> list;

    public OrgDeptAdapter(Context context, List<Company> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<Company> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Company getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.org_list_item, parent, false);
            // This is done only on inflation. Every view this adapter recycles was inflated here,
            // so the check box stays hidden and the arrow stays non-clickable. Taps therefore
            // reach the list's item click handler.
            view.findViewById(R.id.org_checkbox).setVisibility(View.GONE);
            view.findViewById(R.id.org_arrow).setClickable(false);
        }
        ((TextView) view.findViewById(R.id.tv_org_list_dept)).setText(list.get(position).getCompanyName());
        return view;
    }
}
