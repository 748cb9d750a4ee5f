/*
 * Lets the user pick one or more people from an organisation's contact list and returns the choice
 * to the calling screen. onActivityCreated runs initTools, setView and readCompany in that order.
 * readCompany loads the company list from a recent cache or the network. parseCompany then chains
 * to readPersons, and parsePerson sorts the result by pinyin and hands it to the list adapter.
 * Each choice is stored in the isChecked flag of a SortUser in shortcutsUsers or sortedUsers, and
 * handlerSeleted rebuilds selectedUsers from those flags after every change. finishWithResult
 * hands the selection back through a callback, a parcelable list or parallel string lists,
 * depending on the launching intent.
 */
package net.telvonix.qxzs.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.MemberCheckParamer;

import com.elvishew.xlog.XLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.dao.CacheContactDao;
import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.CreateGroupAdapter;
import net.telvonix.qxzs.ui.view.CreateGroupAdapter1;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.EnLetterView;
import net.telvonix.qxzs.ui.view.ExpandListView;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.DataCacheUtil;
import net.telvonix.qxzs.util.FirstLetterUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.PinyinComparator;
import net.telvonix.qxzs.util.ReadNetData;
import net.telvonix.qxzs.util.SimpleTextWatcher;

/**
 * As the XListView listener, onRefresh runs when the user pulls the list down.
 */
public class MultiSelectPersonFragment extends Fragment implements XListView.IXListViewListener {

    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;
    @InjectView(R.id.create_group_compang_name)
    TextView company;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;
    @InjectView(R.id.selectperson_bottom)
    LinearLayout selectperson_bottom;
    /**
     * Not injected. addlistviewheader finds it inside the inflated list header, so it stays null
     * until setView has run.
     */
    LinearLayout selectperson_header;
    @InjectView(R.id.selectperson_selected)
    LinearLayout selectperson_selected;
    @InjectView(R.id.selectperson_ok)
    Button selectperson_ok;

    private CustomProgressDialog progressDialog;

    private CreateGroupAdapter adapter;
    private CreateGroupAdapter1 adapter_shortcuts;
    /**
     * Organisation number sent with person requests and used as the cache key for them. initTools
     * replaces it with the stored login orgNo, and the company picker can change it later.
     */
    private String currNo = "16";
    /**
     * Sent with every person request; onActivityResult sets it back to "3" before reloading.
     */
    private String level = "3";
    // 快捷联系人
    private List<SortUser> shortcutsUsers = new ArrayList<SortUser>();    //头列表
    /**
     * Raw parse result from the last person response. sortContacts returns a new list that holds
     * the same SortUser objects in pinyin order.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();        //已经排过序的员工   字母列表
    /**
     * Whatever list the adapter currently shows: sortedUsers, or a filter result built from it.
     */
    private List<SortUser> adapterUsers = new ArrayList<SortUser>();
    /**
     * Only serves as the empty list the adapter starts with; parsePerson clears it and then points
     * adapterUsers elsewhere.
     */
    private List<SortUser> activeUsers = new ArrayList<SortUser>();
    /**
     * Rebuilt from scratch by handlerSeleted. It holds checked shortcut users first, then checked
     * users from the full list, and is what finishWithResult returns.
     */
    private ArrayList<SortUser> selectedUsers = new ArrayList<SortUser>();        //已经选中了的员工

    private static PinyinComparator pinyinComparator;
    private static final int COM_REQUEST_CODE = 100;

    /**
     * Overwritten in initTools by the launching intent's "type" extra when that extra is present.
     */
    private int type = 2;    //1：代表单选   2：代表多选   ---默认
    private String titleString = "";

    private static final int SELECT_PEOPLE_BYDEPT = 101;

    CacheContactDao cacheContactDao;

    private View view;
    /**
     * Index into adapterUsers of the current single-mode choice, or -1 when there is none.
     * singleSelect_shortcut does the same for shortcutsUsers.
     */
    private int singleSelect = -1;
    private int singleSelect_shortcut = -1;

    //人员和公司距上次请求时间间隔
    DataCacheUtil companyDataCacheUtil;
    DataCacheUtil personDataCacheUtil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_select_person, container, false);
        // Fields must be bound here, before onActivityCreated, because setView and the loaders use
        // them straight away.
        ButterKnife.inject(this, view);

        XLog.d("set");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.inject(getActivity());
        // initTools must come first: setView builds the shortcut header from shortcutsUsers.
        // setView must precede readCompany, because a cache hit reaches parsePerson, which needs
        // the adapter, without waiting.
        initTools();
        setView();
        readCompany();

    }

    private void initTools() {
        // The organisation number is read before getShortcutUsers(currNo), so the shortcut list
        // matches the logged-in organisation; "16" is used when none is stored.
        currNo = getActivity().getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "16");
        type = getActivity().getIntent().getIntExtra("type", type);
        pinyinComparator = new PinyinComparator();
        cacheContactDao = CacheContactDao.getInstance(getActivity());
        shortcutsUsers = cacheContactDao.getShortcutUsers(currNo);

        companyDataCacheUtil = new DataCacheUtil(getActivity(), "org");
        personDataCacheUtil = new DataCacheUtil(getActivity(), "contact");
    }

    private void setView() {
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        // The adapter starts on the empty activeUsers list; parsePerson later supplies the real
        // data through updateDatas.
        adapterUsers = activeUsers;
        adapter = new CreateGroupAdapter(getActivity(), adapterUsers);

        xListView.setAdapter(adapter);

        // Adds the shortcut and organisation block as a list header, which is why item positions
        // are offset in the listeners below.
        addlistviewheader();

        rightLetter.setTextView(dialog);
        setViewListener();
        /**
         * 设置搜索框的hint
         */
        clearEditText.setHint(getString(R.string.person_search));
    }

    private void setViewListener() {
        /**
         * 选择公司
         */
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentc = new Intent(getActivity(), CompanyList.class);
                intentc.putExtra("currNo", currNo);
                startActivityForResult(intentc, COM_REQUEST_CODE);

            }
        });

        /**
         * 设置人员是否选中
         */
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int itemIndex,
                                    long arg3) {
                int position;
                // The first two rows of the list are not contacts, so the tap index is shifted
                // down by two. For example, a tap on row 5 selects adapterUsers entry 3, and taps
                // on rows 0 and 1 are ignored.
                position = itemIndex - 2;
                if (position < 0) {
                    return;
                }
                // In single mode the previous choice is unchecked, this one is checked, and the
                // screen returns at once. In multi mode the flag is toggled and the bottom bar is
                // redrawn.
                if (type == 1) {
                    setSingleSelectPos(position, -1);
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();
                } else {
                    adapterUsers.get(position).setIsChecked(!adapterUsers.get(position).getIsChecked());
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }

            }
        });

        /**
         * 设置右边显示字母的监听
         */
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position + 2);
                }
            }
        });

        /**
         * 确认按钮
         */
        selectperson_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming with nothing selected only shows a toast and keeps the screen open.
                if (selectedUsers.size() == 0) {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    finishWithResult();
                }
            }
        });

        /**
         * 设置根据输入框输入值的改变来过滤搜索
         */
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // singleSelect indexes the list currently shown. filterData replaces that list, so
                // the pending single choice is unchecked and forgotten before the filter runs.
                if (singleSelect != -1) {
                    adapterUsers.get(singleSelect).setIsChecked(false);
                    singleSelect = -1;
                }
                filterData(s.toString());
            }
        });

    }


    /**
     * listview添加头
     */
    private void addlistviewheader() {
        LinearLayout listviewHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.selectperson_header, null);

        selectperson_header = (LinearLayout) listviewHeader.findViewById(R.id.selectperson_header);
        // The selectperson_header block inside the header is hidden when shortcut users exist and
        // shown otherwise; filterData applies the same rule when the search box is cleared.
        if (shortcutsUsers.size() > 0) {
            selectperson_header.setVisibility(View.GONE);
        }
        ExpandListView listview_shortcut = (ExpandListView) listviewHeader.findViewById(R.id.selectperson_shortcuts);

        adapter_shortcuts = new CreateGroupAdapter1(getActivity(), shortcutsUsers);
        listview_shortcut.setAdapter(adapter_shortcuts);

        listview_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index,
                                    long id) {
                int position;
                // The shortcut list is an ordinary list inside the header, so its index is used
                // directly with no header offset.
                position = index;
                if (type == 1) {
                    setSingleSelectPos(-1, position);
                    shortcutsUsers.get(singleSelect_shortcut).setIsChecked(true);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();
                } else {
                    shortcutsUsers.get(position).setIsChecked(!shortcutsUsers.get(position).getIsChecked());
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }
            }
        });

        LinearLayout orgnaizeGroup = (LinearLayout) listviewHeader.findViewById(R.id.orgnaize_group);
        // The organisation browse entry is shown only when type is not 2, that is, outside the
        // default multi-select mode.
        if (type == 2) {
            orgnaizeGroup.setVisibility(View.GONE);
        } else {
            orgnaizeGroup.setVisibility(View.VISIBLE);
        }
        orgnaizeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OrgSelectPeopleList at level "0". Its answer comes back to
                // onActivityResult, where any RESULT_OK is passed straight on as this screen's
                // result.
                Intent intentc = new Intent(getActivity(), OrgSelectPeopleList.class);
                intentc.putExtra("currNo", currNo);
                intentc.putExtra("level", "0");
                intentc.putExtra("type", type);
                String title = getString(R.string.organization);
                if (title == null || title.equals("")) {
                    ;
                } else {
                    intentc.putExtra("title", title);
                    startActivityForResult(intentc, SELECT_PEOPLE_BYDEPT);
                }
            }
        });


        xListView.addHeaderView(listviewHeader);
    }

    /**
     * Unchecks the previous single-mode choice in whichever list held it, then records the new
     * one. Callers pass -1 for the list that was not tapped, so at most one of the two indices is
     * set afterwards.
     */
    private void setSingleSelectPos(int position, int position_shortcut) {
        if (singleSelect != -1) {
            adapterUsers.get(singleSelect).setIsChecked(false);
        }
        if (singleSelect_shortcut != -1) {
            shortcutsUsers.get(singleSelect_shortcut).setIsChecked(false);
        }
        singleSelect = position;
        singleSelect_shortcut = position_shortcut;
    }

    /**
     * Description: 处理选中与否，包括两个界面的选中属性
     */
    private void handlerSeleted() {
        // 选中的联系人
        selectedUsers.clear();
        // 选中快捷联系人中的人
        for (int i = 0; i < shortcutsUsers.size(); i++) {
            // Shortcut users are collected first. A person checked in both the shortcut list and
            // the full list is added once from each.
            if (shortcutsUsers.get(i).getIsChecked()) {
                selectedUsers.add(shortcutsUsers.get(i));
            }
        }
        // 选中全部联系人中的人
        for (int i = 0; i < sortedUsers.size(); i++) {
            // Reads sortedUsers rather than adapterUsers, so users who were checked and are now
            // hidden by a search filter stay selected.
            if (sortedUsers.get(i).getIsChecked()) {
                selectedUsers.add(sortedUsers.get(i));
            }
        }
    }

    /**
     * Description: 底部选中后的 view 处理
     */
    private void handlerSelectedView() {
        // The bottom bar is shown only while something is selected. The button label carries the
        // count; with three people selected it reads the confirm text followed by "(3)".
        selectperson_bottom.setVisibility(selectedUsers.size() > 0 ? View.VISIBLE : View.GONE);
        selectperson_ok.setText(getString(R.string.confirm) + "(" + selectedUsers.size() + ")");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // All chips are removed and rebuilt on each call, one per selected user, in selectedUsers
        // order.
        selectperson_selected.removeAllViews();
        for (int i = 0; i < selectedUsers.size(); i++) {
            SortUser user = selectedUsers.get(i);

            View view = inflater.inflate(R.layout.selectperson_button, null);
            LinearLayout lnr = (LinearLayout) view.findViewById(R.id.selectperson_bottom_lnr);
            TextView tv = (TextView) view.findViewById(R.id.selectperson_bottom_tv);
            tv.setText(user.getUserName());

            // The tag stays a valid index because the chips are rebuilt after every change to
            // selectedUsers.
            lnr.setTag(i);//tag为在集合中的索引
            lnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelected((int) v.getTag());
                }
            });
            selectperson_selected.addView(view);
        }
    }

    /**
     * Description: 移除已选中项
     */
    private void removeSelected(int pos) {
        //取消选中（隐藏已经选中的人）
        String userid = selectedUsers.get(pos).getUserId();

        // Matches by user id rather than by object. The shortcut list is searched before the full
        // list, and only the first checked match is unchecked per tap. handlerSeleted and
        // handlerSelectedView then rebuild the list and the chips.
        for (SortUser user : shortcutsUsers) {    //头列表
            if (user.getUserId().equals(userid)) {
                if (user.getIsChecked() == true) {
                    user.setIsChecked(false);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                    return;
                }
            }
        }
        for (SortUser user : sortedUsers) {    //下面列表
            if (user.getUserId().equals(userid)) {
                if (user.getIsChecked() == true) {
                    user.setIsChecked(false);
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                    return;
                }
            }
        }
    }

    /**
     * Description: 全部取消选中
     */
    private void removeAllSelected() {
        // Unchecks everyone in both lists and redraws both adapters and the bottom bar; onRefresh
        // calls this before reloading the data.
        for (SortUser user : shortcutsUsers) {
            user.setIsChecked(false);
        }
        for (SortUser user : sortedUsers) {
            user.setIsChecked(false);
        }
        adapter_shortcuts.notifyDataSetChanged();

        selectedUsers.clear();
        adapter.notifyDataSetChanged();
        handlerSelectedView();
    }

    /**
     * result返回值设置
     */
    private void finishWithResult() {
        // 选中的联系人，数据库中选中次数增加1
        for (SortUser user : selectedUsers) {
            // Each returned user's selection count is increased in the local contact cache before
            // the result is built.
            cacheContactDao.increaseSelected(user);
        }

        // When the intent asks for objects, the SortUser list itself is returned under "users".
        if (getActivity().getIntent().hasExtra("ReturnObject") && getActivity().getIntent().getBooleanExtra("ReturnObject", false)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putParcelableArrayList("users", selectedUsers);

            intent.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            ArrayList<String> userids = new ArrayList<String>();
            ArrayList<String> usernames = new ArrayList<String>();
            ArrayList<String> positions = new ArrayList<String>();
            ArrayList<String> cstnos = new ArrayList<String>();
            ArrayList<String> cstnames = new ArrayList<String>();
            // The five lists are parallel: index i in each refers to the same selected user.
            // cstnames is filled from each user's department.
            for (int i = 0; i < selectedUsers.size(); i++) {
                userids.add(selectedUsers.get(i).getUserId());
                usernames.add(selectedUsers.get(i).getUserName());
                positions.add(selectedUsers.get(i).getPosition());
                cstnos.add(selectedUsers.get(i).getCstNo());
                cstnames.add(selectedUsers.get(i).getDept());
            }

            // 如果是回调方式
            if (KitUtil.getInstance().methodPoint != null) {
                MemberCheckParamer paramer = new MemberCheckParamer();
                paramer.activity = getActivity();
                paramer.ids = userids;
                KitUtil.getInstance().methodPoint.done(paramer);
            } else {
                bundle.putStringArrayList("userids", userids);
                bundle.putStringArrayList("usernames", usernames);

                bundle.putStringArrayList("positions", positions);
                bundle.putStringArrayList("cstnos", cstnos);
                bundle.putStringArrayList("cstnames", cstnames);

                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

    }

    private void readCompany() {
        // The cache age is divided by 60 twice and compared with 24. Cached company data is used
        // only within that window and only if it is non-empty; onRefresh empties it to force a
        // request.
        if (companyDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(companyDataCacheUtil.read("orgkey"))) {
            parseCompany(companyDataCacheUtil.read("orgkey"));
            return;
        }

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        // One progress dialog, created on first need, is shared by the company and person
        // requests.
        progressDialog.show();

        HttpRequest.HttpMethod type = HttpRequest.HttpMethod.POST;

        HttpUtils httpUtils = new HttpUtils();

        // The company request is a POST with no parameters. On success the raw response is parsed
        // first and then cached under "orgkey".
        httpUtils.send(type, App.ctx.getUrl("orginfo"), null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        String result = responseInfo.result;
                        parseCompany(result);
                        companyDataCacheUtil.write("orgkey", result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xListView.stopRefresh();
                        progressDialog.dismiss();
                        // After the fragment is detached, getActivity is null and the toast is
                        // skipped.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void parseCompany(String result) {
        // The parsed companies are stored app-wide. setCompanyName reads them back from there, so
        // it must run after this line.
        App.ctx.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);

        // People are loaded only after companies, on both the cache path and the network path.
        readPersons();
    }

    private void readPersons() {

        // 1天更新一次
        if (personDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24 && !TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            // Person responses are cached per currNo, so each company keeps its own cached list.
            parsePerson(personDataCacheUtil.read(currNo));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();

        HttpRequest.HttpMethod type = HttpRequest.HttpMethod.POST;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The server receives the organisation number and level as form body parameters.
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", level);

        httpUtils.send(type, App.ctx.getUrl("orgnaizinfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        /**
                         * 这个方法为运行在主线程中,数据请求完成后相关操作在此方法中执行
                         */
                        progressDialog.dismiss();
                        String result = responseInfo.result;
                        Log.e("result", "orgnaizinfo  -- " + result);
                        parsePerson(result);
                        // Cached under the current organisation number only after parsing, so the
                        // next load within the cache window skips the network.
                        personDataCacheUtil.write(currNo, result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xListView.stopRefresh();
                        progressDialog.dismiss();
                        //数据请求失败的操作在此方法中执行
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void parsePerson(String result) {
        // The lists are emptied before parsing; sortUsers is then replaced by the newly parsed
        // list.
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();

        sortUsers = ReadNetData.parseJsonToList(result, "users");

        // When the response holds no users, sortedUsers stays the emptied list and the adapter
        // shows nothing.
        if (sortUsers.size() > 0) {
            sortedUsers = sortContacts(sortUsers);
        }

        // Stops the pull-to-refresh indicator on both the cached and network paths.
        xListView.stopRefresh();
        // adapterUsers now points at sortedUsers, so the flags toggled through list clicks are the
        // same ones handlerSeleted reads.
        adapterUsers = sortedUsers;
        adapter.updateDatas(adapterUsers);
    }

    @Override
    public void onRefresh() {
        // Clears the selection, then writes empty strings to both caches so the TextUtils.isEmpty
        // checks force network requests, then reloads companies and people.
        removeAllSelected();
        companyDataCacheUtil.write("orgkey", "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    /**
     * Left empty because setView turns paging off.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Each filter starts again from the full sorted list, so typing more characters does not
        // narrow an earlier result cumulatively.
        adapterUsers = sortedUsers;
        if (TextUtils.isEmpty(filterStr)) {
            if (shortcutsUsers.size() > 0) {
                selectperson_header.setVisibility(View.GONE);
            } else {
                selectperson_header.setVisibility(View.VISIBLE);
            }
        } else {
            selectperson_header.setVisibility(View.GONE);//显示搜索的列表时，将快捷联系人隐藏。
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // Input made only of digits is matched as a phone substring; for example, "138" keeps
            // every user whose phone contains "138".
            if (filterStr.matches("[0-9]+")) {
                //filterStr为数字
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {
                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getUserName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    // A user matches on any of three tests: the name contains the text; the name's
                    // full pinyin starts with it, ignoring case; or the stored first letters
                    // contain it. For example, "zh" matches names spelled "zhang…", and "zs"
                    // matches first letters "ZS".
                    if (name != null && (name.contains(filterStr)
                            || FirstLetterUtil.getFullSpell(name)
                            .toLowerCase(Locale.CHINESE)
                            .startsWith(filterStr.toLowerCase(Locale.CHINESE)))
                            || fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                // The filter result is sorted again with the same pinyin comparator as the full
                // list.
                Collections.sort(filterDateList, pinyinComparator);

                adapterUsers = filterDateList;
            }
        }
        // The adapter is always updated, so clearing the search box restores the full sorted list.
        adapter.updateDatas(adapterUsers);
    }

    /**
     * 按拼音首字母为联系人排序
     *
     * @param datas
     * @return
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        // Builds a new list but fills it with the same SortUser objects, which are changed in
        // place.
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();

        tempSortUsers.clear();

        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();

            // 汉字转换成拼音
            String userName = sortuser.getUserName();
            if (userName == null) {
                ;
            } else {
                String pinyin = FirstLetterUtil.getFullSpell(userName);
                // The sort letter is the first letter of the full pinyin, in upper case. For
                // example, "lisi" gives "L", and a spelling that does not start with A–Z gives
                // "#". Users with a null name or a one-character spelling keep whatever sort
                // letter they already had.
                if (pinyin.length() > 1) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sortuser.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortuser.setSortLetters("#");
                    }
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // First letters of the name are stored here for the search in filterData.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            tempSortUsers.add(sortuser);
        }

        // The whole list is sorted with the shared pinyinComparator, and filterData reuses the
        // same ordering.
        Collections.sort(tempSortUsers, pinyinComparator);// 根据a-z进行排序源数据
        return tempSortUsers;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a child screen is passed on as this screen's result, and the screen
        // closes.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (requestCode == COM_REQUEST_CODE && resultCode == CompanyList.RESULT_COMPANY) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            readPersons();
        }
    }

    /**
     * 设置组织名字
     *
     * @param companyid
     */
    private void setCompanyName(String companyid) {

        List<Company> companies = App.ctx.getCompanies();

        // Every company with the matching id sets the label, so the last match wins. With no
        // match, the label keeps its previous text.
        for (int i = 0; i < companies.size(); i++) {
            if (companyid.equals(companies.get(i).getId())) {
                company.setText(companies.get(i).getCompanyName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁callback，防止页面销毁后，此变量一直持有引用
        KitUtil.getInstance().methodPoint = null;
    }


}
