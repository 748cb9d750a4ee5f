/*
 * Binds SortUser entries to item_user_friend rows showing name, position and an avatar loaded by
 * user id. updateListView swaps the list and redraws.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.netfile.NetFileUtil;

/**
 * People rows of the directory: avatar, name and position.
 */
public class OrgUserAdapter extends BaseAdapter {
    private final Context context;
    private List<SortUser> list;

    public OrgUserAdapter(Context context, List<SortUser> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<SortUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public SortUser getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_friend, parent, false);
        }
        SortUser user = list.get(position);
        ((TextView) view.findViewById(R.id.tv_friend_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.tv_friend_position)).setText(user.getPosition());
        // Runs on every bind, recycled views included, so the image is requested for the user now
        // shown in the row.
        NetFileUtil.loadAvatar(context, (ImageView) view.findViewById(R.id.img_friend_avatar), user.getUserId());
        return view;
    }
}
