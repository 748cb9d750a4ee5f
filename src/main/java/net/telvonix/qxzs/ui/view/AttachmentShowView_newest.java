/*
 * A LinearLayout that shows a caller-supplied list of FileEntity items in an ExpandGridView backed
 * by AttachmentThumbnailAdapter_new, which draws the thumbnails and handles their taps. updateData
 * passes the list to that adapter and then hides the whole view when the list is null or empty,
 * showing it otherwise.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.util.FileExtUtil;

public class AttachmentShowView_newest extends LinearLayout {

    /**
     * Created in init with the grid passed in; updateData reaches the grid only through this
     * adapter.
     */
    private AttachmentThumbnailAdapter_new gridAdapter;
    private ExpandGridView expandGridView;
    public AttachmentShowView_newest(Context context) {
        this(context, null);
    }

    public AttachmentShowView_newest(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once for every way the view is created.
     */
    public AttachmentShowView_newest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated without a parent and attached by addView below, making the layout's root this
        // view's only child.
        View rootView = inflate(getContext(), R.layout.view_attachment_show_new,null);
        expandGridView = (ExpandGridView) rootView.findViewById(R.id.view_attachment_show_gridView);
        // The adapter gets the grid as well as the context; the field is assigned inside the call
        // so updateData can use it later.
        expandGridView.setAdapter(gridAdapter=new AttachmentThumbnailAdapter_new(getContext(),expandGridView));
        addView(rootView);
    }

    /**
     * 有数据时，设置显示View
     * @param attachList
     */
    public void updateData(ArrayList<FileEntity> attachList){
        // The list goes to the adapter before the check, so a null or empty list also empties the
        // grid.
        gridAdapter.setList(attachList);
        if(attachList==null||attachList.size()==0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

    }


    /**
     * Simple icon-and-name adapter over FileEntity; a null list counts as zero items.
     */
    static class AttachGridAdapter extends BaseAdapter {

        private Context context;
        private List<FileEntity> attachList;

        public AttachGridAdapter(Context context){
            this.context =context;
        }

        public void updateData(List<FileEntity> attachList) {
            // Keeps the given list reference and redraws.
            this.attachList=attachList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return attachList==null?0:attachList.size();
        }

        @Override
        public FileEntity getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item for each position; the icon comes from FileExtUtil using
            // fileext, and the label is filename.
            View view = LayoutInflater.from(context).inflate(R.layout.view_attachment_show_grid_item,null);
            ImageView iconImageView = (ImageView)view.findViewById(R.id.view_attachment_show_grid_item_icon);
            TextView tagTextView = (TextView)view.findViewById(R.id.view_attachment_show_grid_item_text);
            iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(attachList.get(position).fileext)));
            tagTextView.setText(attachList.get(position).filename);
            return view;
        }
    }

}
