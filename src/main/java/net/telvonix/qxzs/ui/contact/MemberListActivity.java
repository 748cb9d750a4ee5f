/*
 * Shows the members of one group, identified by the "groupno" extra. A member is removed by
 * swiping and tapping the red delete item, and members are added through SelectPersonActivity.
 * Every change goes through GroupDao, after which getCacheMember reloads sortUsers and pushes it
 * to the adapter, so swipe positions match that list. onCreate calls setData first because
 * initTitle needs titleStr and getCacheMember needs groupno. initListView must precede
 * getCacheMember because it creates the adapter.
 */
package net.telvonix.qxzs.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.dao.GroupDao;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.util.PixelUtils;
import net.telvonix.qxzs.util.Utils;

public class MemberListActivity extends BaseActivity {
    private HeaderLayout title;
    private SwipeMenuRecyclerView userListView;
    /**
     * Members from the last getCacheMember, in adapter order.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();
    /**
     * Newly picked people who are not already members. They are passed to updateGroup.
     */
    private List<SortUser> personList = new ArrayList<SortUser>();
    private MemberUserListAdapter orgUserAdapter;
    private String groupno;
    private String titleStr;
    /**
     * Request code for the add-member result checked in onActivityResult.
     */
    public static final int REQUEST_MEMPERSON = 162;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        setData();
        initTitle();
        initListView();
        getCacheMember();
    }

    private void setData() {
        groupno = getIntent().getStringExtra("groupno");
        titleStr = getIntent().getStringExtra("title");
    }

    private void initTitle() {
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.showTitle(titleStr);
        title.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MemberListActivity.this, SelectPersonActivity.class);
                // These are the same extras the group tab of MultiplePersonSelectActivity uses,
                // with a different title. The result returns under REQUEST_MEMPERSON.
                intent.putExtra("type", 2);
                intent.putExtra("title", "添加分组成员");
                startActivityForResult(intent,REQUEST_MEMPERSON);
            }
        });
    }

    private void initListView() {
        userListView = (SwipeMenuRecyclerView) findViewById(R.id.member_list);
        userListView.setLayoutManager(new LinearLayoutManager(this));
        // swipeMenuCreator and mMenuItemClickListener are field initializers, so they already
        // exist when onCreate reaches this point.
        userListView.setSwipeMenuCreator(swipeMenuCreator);
        userListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        orgUserAdapter = new MemberUserListAdapter(this);
        userListView.setAdapter(orgUserAdapter);
    }


    public void getCacheMember() {
        // The lookup is keyed by the current user and this group's number.
        sortUsers = GroupDao.getInstance().getGroupMemberList(Utils.getUserId(), groupno);
        orgUserAdapter.setData(sortUsers);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 56dp is converted to pixels for the menu item width.
            int width = PixelUtils.dp2px(56);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = -1;
            // This is the only menu item and sits at index 0 of the right menu, which is what case
            // 0 in the click listener matches.
            SwipeMenuItem add= new SwipeMenuItem(mActivity)
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(12)
                    .setWidth(width)
                    .setHeight(height);
            // 添加右侧的删除菜单。
            swipeRightMenu.addMenuItem(add);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener=new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            // Only the right menu has items, so only the right direction is handled.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                switch (menuPosition) {
                    case 0:
                        // adapterPosition indexes sortUsers directly. This relies on the adapter
                        // showing that list in the same order, as set by the last getCacheMember.
                        GroupDao.getInstance().deleteGroupMember(Utils.getUserId(), groupno,sortUsers.get(adapterPosition).getUserId());
                        sortUsers.clear();
                        // Reloading after the delete makes positions match the adapter again for
                        // the next swipe.
                        getCacheMember();
                        break;
                    default:break;
                }
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEMPERSON && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The same parallel lists as in GroupSelectFragment. positions must be as long as
            // userids.
            ArrayList<String> userids = bundle.getStringArrayList("userids");
            ArrayList<String> usernames = bundle.getStringArrayList("usernames");
            ArrayList<String> positions = bundle.getStringArrayList("positions");
            if (userids != null && usernames != null) {
                // personList is cleared only when a usable result arrived.
                personList.clear();
                for (int i = 0; i < userids.size(); i++) {
                    SortUser sortUser = new SortUser();
                    sortUser.setUserId(userids.get(i));
                    sortUser.setUserName(usernames.get(i));
                    sortUser.setPosition(positions.get(i));
                    // Existing members are skipped by SortUser.equals. Picking 3 people of whom 1
                    // is already in the group passes 2 to updateGroup.
                    if (!sortUsers.contains(sortUser)) {
                        personList.add(sortUser);
                    }
                }
                GroupDao dao = GroupDao.getInstance();
                // The group keeps its number and titleStr as its name, and the new people are
                // added.
                dao.updateGroup(Utils.getUserId(), groupno, titleStr, personList);
                sortUsers.clear();
                getCacheMember();
            }
        }
    }
}
