/*
 * Shows a two-level folder list: each entry of data is a group, and its getSubdirectory() list
 * supplies that group's children, both labelled with getFoldername(). setData swaps in a new list
 * and redraws; until then data is an empty list, so the view shows no groups.
 */
package net.telvonix.qxzs.ui.document_search.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;

/**
 * 文档目录：一级目录为组，其子目录为子项
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<FileFolderListResp.RowsBean> data = new ArrayList<>();

    public MyExpandableListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<FileFolderListResp.RowsBean> data) {
        // Keeps the given list itself; later changes to it show only after another setData or
        // notifyDataSetChanged call.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group must have a subdirectory list; an empty one gives a group with no children.
        return data.get(i).getSubdirectory().size();
    }

    @Override
    public Object getGroup(int i) {
        return data.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return data.get(i).getSubdirectory().get(i1);
    }

    /**
     * Ids are plain positions; with hasStableIds false the view does not rely on them across data
     * changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.document_folder_group, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.text_folder_name)).setText(data.get(i).getFoldername());
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.document_folder_child, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.text_folder_name)).setText(data.get(i).getSubdirectory().get(i1).getFoldername());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report selectable so a child click listener on the list receives their taps.
        return true;
    }
}
