/*
 * Shows a two-level folder tree loaded once on create: top-level folders as groups and their
 * subdirectories as children. getFileFolderList requests the tree; on success setData swaps in the
 * new rows and hands them to the adapter, while errors show a toast. Tapping a group toggles it by
 * hand, and tapping a child opens DocumentListActivity with that child's folder number. The search
 * button opens the second search screen.
 */
package net.telvonix.qxzs.ui.document_search.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.document_search.search.DocumentSearch2Activity;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.util.ActionUtil.ActionRequestUtil;
import net.telvonix.qxzs.util.ActionUtil.ParseCallback;

public class DocumentManagerActivity extends BaseActivity {

    /**
     * Reassigned in setData; the child-click handler reads it, so it must stay the same list the
     * adapter was given.
     */
    private List<FileFolderListResp.RowsBean> list = new ArrayList<>();
    private ExpandableListView expandableListView;
    private MyExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_manager);
        initView();
        getFileFolderList();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("文档管理");
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, DocumentSearch2Activity.class));
            }
        });

        expandableListView = (ExpandableListView)findViewById(R.id.document_manager_expandable_listview);

        adapter = new MyExpandableListAdapter(this);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (expandableListView.isGroupExpanded(i)) {
                    DocumentManagerActivity.this.expandableListView.collapseGroup(i);
                } else {
                    DocumentManagerActivity.this.expandableListView.expandGroup(i);
                }
                // Returning true consumes the click so the list does not also toggle the group
                // itself, which would undo the manual expand or collapse.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group index and i1 the child index; getSubdirectory never returns null,
                // so a folder without children yields an empty list.
                String folderno = list.get(i).getSubdirectory().get(i1).getFolderno();
                DocumentListActivity.enterActivity(DocumentManagerActivity.this, folderno);
                return true;
            }
        });
    }

    private void getFileFolderList() {
        ActionRequestUtil.getFileFolderList(FileFolderListResp.class, new ParseCallback<FileFolderListResp>() {
            @Override
            public void complete(Exception e, FileFolderListResp resp) {
                if (e == null) {
                    setData(resp);
                } else {
                    toast(e);
                }
            }
        });
    }

    private void setData(FileFolderListResp resp) {
        // A non-success result keeps the previous list, which is empty before the first load.
        if ("success".equals(resp.getResult())) {
            list = resp.getRows();
            adapter.setData(list);
        }
    }

}
