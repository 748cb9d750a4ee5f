/*
 * Renders each DocumentItem as a row with an underlined file name, org name and formatted size. It
 * reads directly from the list the activity passes in, so rows the activity adds or clears show up
 * after notifyDataSetChanged.
 */
package net.telvonix.qxzs.ui.document_search.list;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.FileUtil;

public class DocumentListAdapter extends BaseAdapter {

    private Context context;
    private List<DocumentItem> list;

    /**
     * The list is kept by reference, not copied, so it must be the same object the activity
     * changes.
     */
    public DocumentListAdapter(Context context, List<DocumentItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled; a new view is inflated only when none is offered, and its ViewHolder
        // is stored as the tag so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_document_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textFileName = view.findViewById(R.id.text_file_name);
            viewHolder.textOrgName = view.findViewById(R.id.text_org_name);
            viewHolder.textFileSize = view.findViewById(R.id.text_file_size);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        DocumentItem item = list.get(i);
        viewHolder.textFileName.setText(item.filename);
        viewHolder.textFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.textOrgName.setText(item.orgname);
        // filesize is parsed as an int and formatted by FileUtil.getSize for display.
        viewHolder.textFileSize.setText(FileUtil.getSize(Integer.parseInt(item.filesize)));

        return view;
    }

    private class ViewHolder{
        TextView textFileName;
        TextView textOrgName;
        TextView textFileSize;

    }

}
