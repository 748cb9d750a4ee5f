/*
 * Binds SortUser entries into rows of item_user_friend, showing name, position and an avatar
 * looked up by user id through KitUtil. The constructor passes false to the base adapter's
 * setShowEmpty. Data reaches the adapter through setData, as MemberListActivity calls it, and
 * bindVH fills each row.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.kit.KitUtil;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.view.recycler.NewBaseRecyclerAdapter;
import net.telvonix.qxzs.ui.view.recycler.NewBaseRecyclerVH;

public class MemberUserListAdapter extends NewBaseRecyclerAdapter<SortUser, MemberUserListAdapter.ViewHolder> {

    public MemberUserListAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_user_friend);
    }


    class ViewHolder extends NewBaseRecyclerVH<SortUser> {
        /**
         * These field initializers run after the super(parent, layoutRes) call, so itemView is
         * already inflated when the views are looked up.
         */
        ImageView imFace = (ImageView) itemView.findViewById(R.id.img_friend_avatar);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_friend_name);
        TextView tvPosition = (TextView) itemView.findViewById(R.id.tv_friend_position);

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void bindVH(Context context, SortUser item, int position) {
            tvName.setText(item.getUserName());
            tvPosition.setText(item.getPosition());
            // The avatar is resolved from the user id alone; name and position come straight from
            // the item.
            KitUtil.getInstance().setAvatar(context, item.getUserId(), imFace);
        }

    }
}
