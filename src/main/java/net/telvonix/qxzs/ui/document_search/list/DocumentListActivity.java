/*
 * Shows a paged, pull-to-refresh list of documents for a folder or a search term, fetched twenty
 * rows at a time. initData reads the intent and calls onRefresh, which resets page to 1 before
 * getFileSearchList requests it. The callback stops both refresh indicators; setFileSearchList
 * then replaces the rows on page 1 or appends them on later pages, and enables load-more while
 * fewer rows are held than the reported total. The search button passes the current filters to the
 * search screen, and filters returned under REQUEST_SEARCH replace them and trigger a refresh.
 */
package net.telvonix.qxzs.ui.document_search.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.document_search.search.DocumentSearchActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;
import net.telvonix.qxzs.util.NewFileOpenUtil;

public class DocumentListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Request code that onActivityResult matches to read returned search filters.
     */
    public static final int  REQUEST_SEARCH = 1;

    /**
     * The adapter is given this same instance, so it is changed in place (clear/addAll) and never
     * reassigned.
     */
    private List<DocumentItem> list = new ArrayList<>();
    private HeaderLayout headerLayout;
    private XListView listView;
    private DocumentListAdapter adapter;

    private String folderno;
    /**
     * Filter values sent with every request; the *Name fields are only display labels passed back
     * to the search screen.
     */
    private String search = "";
    private String type = "";
    private String orgType = "";
    private String typeName = "全部";
    private String orgTypeName = "全部";
    private final String LIMIT = "20";
    /**
     * 1-based page number, raised by onLoadMore before the request and lowered again when a later
     * page fails.
     */
    private int page = 1;

    public static void enterActivity(Activity activity, String folderno) {
        Intent intent = new Intent(activity, DocumentListActivity.class);
        intent.putExtra("folderno", folderno);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentSearchActivity.goDocumentSearchActivity(mActivity, search, type, typeName, orgType, orgTypeName);
            }
        });

        listView = (XListView)findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new DocumentListAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not treated as a document, so list row i maps to entry i - 1.
                if (i > 0) {
                    NewFileOpenUtil.openFileDialog(mActivity, list.get(i - 1).toFileEntity(), "approvaldoc", -100);
                }
            }
        });
    }

    /**
     * folderno stays null without that extra; if both extras are present the search title wins
     * because it is set second.
     */
    private void initData() {
        if (getIntent().hasExtra("folderno")) {
            folderno = getIntent().getStringExtra("folderno");
            headerLayout.showTitle("文件列表");
        }
        if (getIntent().hasExtra("search")) {
            search = getIntent().getStringExtra("search");
            headerLayout.showTitle("文件查询");
        }

        onRefresh();
    }

    private void getFileSearchList() {
        ActionRequestUtil.getFileSearchList(folderno, search, type, orgType, String.valueOf(page), LIMIT,
                DocumentItemResp.class, new ParseCallback<DocumentItemResp>() {
                    @Override
                    public void complete(Exception e, DocumentItemResp entity) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e == null) {
                            setFileSearchList(entity);
                        } else {
                            // Undo the increment so the next load-more asks for the same page
                            // again; page 1 is never decremented.
                            if (page > 1) page--;
                            toast(e);
                        }
                    }
                });
    }

    private void setFileSearchList(DocumentItemResp resp) {
        if ("success".equals(resp.result)) {
            // Example with total "45": page 1 adds 20 rows (20 < 45, load-more on), page 2 reaches
            // 40, page 3 adds 5 and 45 < 45 is false, so load-more turns off.
            if (page == 1) list.clear();
            list.addAll(resp.rows);
            listView.setPullLoadEnable(list.size() < Integer.valueOf(resp.total) ? true : false);
            adapter.notifyDataSetChanged();
        } else if (page > 1) {
            page--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data leaves the current filters as they are.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SEARCH:
                    search = data.getStringExtra("search");
                    type = data.getStringExtra("type");
                    typeName = data.getStringExtra("typeName");
                    orgType = data.getStringExtra("orgType");
                    orgTypeName = data.getStringExtra("orgTypeName");
                    onRefresh();
                    break;
            }
        }
    }


    /**
     * XListView callbacks: pull-down refresh restarts at page 1, pull-up load-more requests the
     * next page.
     */
    public void onRefresh() {
        page = 1;
        getFileSearchList();
    }


    public void onLoadMore() {
        page++;
        getFileSearchList();
    }

}
