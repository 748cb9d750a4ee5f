/*
 * Binds GroupBean rows to org_list_item. Each check box is drawn from the bean's check flag, and
 * arrow taps are forwarded to a ChildListener by position. The adapter never changes check itself.
 * The owner of the list changes the beans, then calls setList or notifyDataSetChanged to redraw.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

/**
 * Rows of saved groups: a check box, the name and an arrow that opens the group's members.
 */
public class GroupSelectAdapter extends BaseAdapter {

    /**
     * Receives the row position of the tapped arrow. That position indexes the list the adapter
     * holds at the moment of the tap.
     */
    public interface ChildListener {
        void jumpToChild(int position);
    }

    private final Context context;
    private List<GroupBean> list;
    private final ChildListener childListener;

    public GroupSelectAdapter(Context context, List<GroupBean> list, ChildListener childListener) {
        this.context = context;
        this.list = list;
        this.childListener = childListener;
    }

    /**
     * Replaces the list reference and redraws. Null is accepted and gives zero rows.
     */
    public void setList(List<GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.org_list_item, parent, false);
        }
        ((CheckBox) view.findViewById(R.id.org_checkbox)).setChecked(list.get(position).isCheck());
        ((TextView) view.findViewById(R.id.tv_org_list_dept)).setText(list.get(position).getGroupname());
        // A new listener is set on every bind. A recycled row's arrow therefore reports the row's
        // current position, not the one it was inflated for.
        view.findViewById(R.id.org_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.jumpToChild(position);
            }
        });
        return view;
    }
}
