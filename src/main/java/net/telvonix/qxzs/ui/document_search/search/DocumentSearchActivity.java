/*
 * Runs a filter form that returns its values to the screen that opened it.
 * goDocumentSearchActivity starts it for a result with the current filters as extras, and onCreate
 * copies them into the views. It also asks the server for the type and org option lists. Each
 * selected code is kept as the tag of textType or textOrgType, while the display name is the text.
 * Both dropdowns share one SpinerPopWindow, and onItemClick maps the chosen position back into
 * types or orgs. Confirm packs all five values into the result intent with RESULT_OK and finishes.
 */
package net.telvonix.qxzs.ui.document_search.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

public class DocumentSearchActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

    private HeaderLayout headerLayout;
    private TextView textSearch;
    private TextView textType;
    private TextView textOrgType;
    private TextView buttonSure;

    /**
     * These empty defaults remain only when the launching intent carried no extras at all. With
     * extras, each field takes whatever the bundle holds for its key.
     */
    private String search = "";
    private String type = "";
    private String orgType = "";
    private String typeName = "";
    private String orgTypeName = "";

    //下来选择弹出窗口
    private SpinerPopWindow spinerPopWindow;

    /**
     * Once loaded, index 0 of each list is "全部" with an empty code, followed by the server entries
     * in order. Popup rows use the same indices.
     */
    private List<ItemBean> types = new ArrayList<>();
    private List<ItemBean> orgs = new ArrayList<>();

    /**
     * Uses request code 1, so the caller reads the five returned values in its own
     * onActivityResult.
     */
    public static void goDocumentSearchActivity(Activity mActivity, String search, String type, String typeName, String orgType, String orgTypeName) {
        Intent intent = new Intent(mActivity, DocumentSearchActivity.class);
        intent.putExtra("search", search);
        intent.putExtra("type", type);
        intent.putExtra("typeName", typeName);
        intent.putExtra("orgType", orgType);
        intent.putExtra("orgTypeName", orgTypeName);
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            search = extras.getString("search");
            type = extras.getString("type");
            typeName = extras.getString("typeName");
            orgType = extras.getString("orgType");
            orgTypeName = extras.getString("orgTypeName");
        }
    }

    private void initView() {

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("文件搜索");
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        TextView rightTxtVew = headerLayout.getRightTxtVew();
        rightTxtVew.setText("清空");
        rightTxtVew.setOnClickListener(DocumentSearchActivity.this);
        textSearch = (TextView) findViewById(R.id.text_search);
        textType = (TextView) findViewById(R.id.text_type);
        textOrgType = (TextView) findViewById(R.id.text_orgType);
        buttonSure = (TextView) findViewById(R.id.button_sure);

        textType.setOnClickListener(this);
        textOrgType.setOnClickListener(this);
        buttonSure.setOnClickListener(this);

        spinerPopWindow = new SpinerPopWindow(mActivity);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {

        textSearch.setText(search);
        textType.setText(typeName);
        // The tag carries the code and the text carries the name. Confirm reads both back, so the
        // two must always be set together.
        textType.setTag(type);
        textOrgType.setText(orgTypeName);
        textOrgType.setTag(orgType);

        // The request is asynchronous. Until it completes, types and orgs are empty and opening a
        // dropdown lists nothing.
        getFileTypeList();
    }

    private void getFileTypeList() {
        ActionRequestUtil.getFileTypeList(ItemBeanResp.class, new ParseCallback<ItemBeanResp>() {
            @Override
            public void complete(Exception e, ItemBeanResp result) {

                if (e == null) {
                    setFileTypeList(result);
                } else {
                    toast(e);
                }
            }
        });
    }

    private void setFileTypeList(ItemBeanResp result) {
        // The lists are replaced only when result equals "success"; otherwise they keep their
        // previous contents. For example, a reply with 3 types gives types 4 entries, with "全部" at
        // position 0.
        if ("success".equals(result.result)) {
            types.clear();
            orgs.clear();
            types.add(new ItemBean("全部", ""));
            orgs.add(new ItemBean("全部", ""));
            types.addAll(result.types);
            orgs.addAll(result.orgs);
        }
    }

    /**
     * Names are added in the same order as the list, so position pos in the popup refers to
     * list.get(pos) in onItemClick.
     */
    private void showPop(List<ItemBean> list, TextView text_type) {

        List<String> itemList = new ArrayList<>();
        for (ItemBean itemBean : list) {
            itemList.add(itemBean.name);
        }

        spinerPopWindow.refreshData(itemList);
        spinerPopWindow.showAsDropDown(text_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_type:
                showPop(types, textType);
                break;
            case R.id.text_orgType:
                showPop(orgs, textOrgType);
                break;
            case R.id.button_sure:
                // The result uses the same five keys as goDocumentSearchActivity, so the caller
                // can pass them straight back on the next open.
                Intent intent = new Intent();
                intent.putExtra("search", textSearch.getText().toString());
                intent.putExtra("type", textType.getTag().toString());
                intent.putExtra("typeName", textType.getText().toString());
                intent.putExtra("orgType", textOrgType.getTag().toString());
                intent.putExtra("orgTypeName", textOrgType.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.right_sure_text:
                // Resets the form to the state that picking "全部" at index 0 of both lists would
                // give: empty search text and empty codes.
                textSearch.setText(null);
                textType.setText("全部");
                textType.setTag("");
                textOrgType.setText("全部");
                textOrgType.setTag("");
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The two lists are told apart by the id of the view passed in, which must be textType or
        // textOrgType.
        switch (view.getId()) {
            case R.id.text_type:
                ItemBean typeItem = types.get(pos);
                textType.setText(typeItem.name);
                textType.setTag(typeItem.no);
                break;
            case R.id.text_orgType:
                ItemBean orgItem = orgs.get(pos);
                textOrgType.setText(orgItem.name);
                textOrgType.setTag(orgItem.no);
                break;
        }
    }
}
