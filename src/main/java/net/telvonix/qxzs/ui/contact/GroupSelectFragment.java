/*
 * Lists the current user's saved person groups from GroupDao and lets the user return one group's
 * members to the host activity, open a group's member list, delete a group with a long press, or
 * create a group from a person-selection result. getCacheDatas reloads the DAO rows, drops
 * duplicates into datarows and hands that list to the adapter; both delete and insert call it
 * again afterwards. Tapping a row marks it checked and calls getUserByDept, which packs the
 * members into parallel string lists, sets them as the activity result and finishes the activity.
 * initListView must run before getCacheDatas, because getCacheDatas uses mAdapter.
 */
package net.telvonix.qxzs.ui.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.dao.GroupDao;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.ui.view.ReportDialog;
import net.telvonix.qxzs.util.Utils;

public class GroupSelectFragment extends NewBaseFragment {
    ListView groupListView;
    private GroupSelectAdapter mAdapter;

    /**
     * rows holds the DAO rows as loaded. datarows is the deduplicated list the adapter shows, and
     * every list position in the listeners indexes into it.
     */
    private List<GroupBean> rows = new ArrayList<GroupBean>();
    private List<GroupBean> datarows = new ArrayList<GroupBean>();
    /**
     * Index in datarows of the checked row, or -1 before any tap.
     */
    private int select = -1;
    String currNo = "";
    /**
     * Members of the tapped group; getUserByDept replaces this list.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();
    /**
     * People from the latest selection result; they become the members of the group created in the
     * name dialog.
     */
    private List<SortUser> personList = new ArrayList<SortUser>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_select_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getCacheDatas calls mAdapter.setList, so running it before initListView
        // would hit a null adapter.
        currNo = Utils.getOrgNo();
        initListView();
        getCacheDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initListView() {
        groupListView = (ListView) getView().findViewById(R.id.group_list);
        // The adapter shares datarows. jumpToChild passes the group number and name as the
        // "groupno" and "title" extras, which MemberListActivity reads in setData.
        mAdapter = new GroupSelectAdapter(getActivity(), datarows, new GroupSelectAdapter.ChildListener() {
            @Override
            public void jumpToChild(int position) {
                Intent intent = new Intent(getActivity(), MemberListActivity.class);
                intent.putExtra("groupno", datarows.get(position).getGroupno());
                intent.putExtra("title", datarows.get(position).getGroupname());
                startActivity(intent);
            }
        });
        groupListView.setAdapter(mAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking the previous row keeps at most one row checked.
                if (select != -1) {
                    datarows.get(select).setCheck(false);
                }
                select = position;
                datarows.get(select).setCheck(true);
                sortUsers.clear();
                // getUserByDept finishes the host activity, so a tap ends the selection at once.
                getUserByDept(Utils.getUserId(), datarows.get(select).getGroupno());
            }
        });
        groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Confirming deletes the group for the current user and reloads the list.
                // Cancelling does nothing.
                new AlertDialog.Builder(getActivity()).setMessage("是否删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupDao.getInstance().deleteGroup(Utils.getUserId(), datarows.get(position).getGroupno());
                        getCacheDatas();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    /*
     * 从数据库获取数据库人员分组数据
     */

    public void getCacheDatas() {
        rows.clear();
        datarows.clear();
        // rows is replaced by the DAO's list. The clear above only empties the previous list
        // object.
        rows = GroupDao.getInstance().getGroupList(Utils.getUserId());
        //去除重复数据
        for (int i = 0; i < rows.size(); i++) {
            // Each row is copied into a fresh bean holding only creator, group number and name.
            // The bean is added only when datarows has no equal bean by GroupBean.equals, so
            // duplicates collapse to their first occurrence and DAO order is kept.
            GroupBean groupBean = new GroupBean();
            groupBean.setCreator(rows.get(i).getCreator());
            groupBean.setGroupno(rows.get(i).getGroupno());
            groupBean.setGroupname(rows.get(i).getGroupname());
            if (!datarows.contains(groupBean)) {
                datarows.add(groupBean);
            }
        }
        mAdapter.setList(datarows);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MultiplePersonSelectActivity starts SelectPersonActivity through this fragment's
        // startActivityForResult with REQUEST_PERSON, so the result arrives here.
        if (requestCode == MultiplePersonSelectActivity.REQUEST_PERSON && resultCode == Activity.RESULT_OK) {
            personList.clear();
            Bundle bundle = data.getExtras();
            // The three lists are parallel by index. positions is read at each index without a
            // null check, so it must have at least as many entries as userids.
            ArrayList<String> userids = bundle.getStringArrayList("userids");
            ArrayList<String> usernames = bundle.getStringArrayList("usernames");
            ArrayList<String> positions = bundle.getStringArrayList("positions");
            if (userids != null && usernames != null) {
                for (int i = 0; i < userids.size(); i++) {
                    SortUser sortUser = new SortUser();
                    sortUser.setUserId(userids.get(i));
                    sortUser.setUserName(usernames.get(i));
                    sortUser.setPosition(positions.get(i));
                    // Duplicates are filtered with SortUser.equals.
                    if (!personList.contains(sortUser)) {
                        personList.add(sortUser);
                    }
                }
                // The entered name goes to the callback. A group is created only after a name
                // passes the check below.
                ReportDialog.report(getActivity(), "请输入分组名称", new ReportDialog.ReportRequest() {
                    @Override
                    public void request(String replyreason) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setPositiveButton("确定", null).create();
                        // A name that is empty after trimming, such as "   ", only shows an error
                        // dialog and saves nothing. A valid name is stored untrimmed.
                        if (TextUtils.isEmpty(replyreason.trim())) {
                            dialog.setMessage("分组名称不能为空！");
                            dialog.show();
                        } else {
                            GroupDao dao = GroupDao.getInstance();
                            // The creation time is a 14-digit local timestamp from getTime, with
                            // the year first.
                            dao.insertGroup(Utils.getUserId(), getTime(), replyreason, personList);
                            getCacheDatas();
                        }
                    }
                });
            }
        }
    }

    /**
     * 固定查询返回结果
     */
    public void getUserByDept(String creator, String groupno) {
        // The caller passes the current user id as creator, so only groups that user owns are
        // looked up.
        sortUsers = GroupDao.getInstance().getGroupMemberList(creator, groupno);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> positions = new ArrayList<>();
        ArrayList<String> cstNos = new ArrayList<>();
        ArrayList<String> cstNames = new ArrayList<>();
        // The five lists are filled at the same index for each member. "cstnames" is filled from
        // getDept.
        for (int k = 0; k < sortUsers.size(); k++) {
            userIds.add(sortUsers.get(k).getUserId());
            names.add(sortUsers.get(k).getUserName());
            positions.add(sortUsers.get(k).getPosition());
            cstNos.add(sortUsers.get(k).getCstNo());
            cstNames.add(sortUsers.get(k).getDept());
        }
        bundle.putStringArrayList("userids", userIds);
        bundle.putStringArrayList("usernames", names);
        bundle.putStringArrayList("positions", positions);
        bundle.putStringArrayList("cstnos", cstNos);
        bundle.putStringArrayList("cstnames", cstNames);
        intent.putExtras(bundle);
        // The host activity returns RESULT_OK with the lists under the keys above and closes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private String getTime() {
        // A new formatter on each call uses the default locale and time zone, e.g. yyyyMMddHHmmss
        // gives year, month, day, hour, minute, second with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        return time;
    }


}
