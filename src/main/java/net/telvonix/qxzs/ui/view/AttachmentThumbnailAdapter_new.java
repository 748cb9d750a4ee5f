/*
 * A grid adapter that draws each FileEntity as an extension icon with its file name, and loads a
 * real thumbnail with Universal Image Loader when the extension is an image type. Each icon
 * carries its download URL, its position and, for images, an image marker as view tags. The
 * adapter is its own click listener and reads those tags back in onClick. Image taps open a
 * full-screen dialog that loads the same URL and closes on any touch, while other files go to
 * NewFileOpenUtil with the "tripdoc" tag.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.NewFileOpenUtil;

/**
 * 缩略图部分
 */
public class AttachmentThumbnailAdapter_new extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts as an empty list so getCount is 0 before setList is called; setList may later replace
     * it with null.
     */
    private List<FileEntity> data=new ArrayList<>();
    private DisplayImageOptions options;
    private Context context;
    private GridView listView;
    private App app;
    /**
     * A quarter of the screen width in pixels, e.g. 1080 / 4 = 270, applied as the height of each
     * item's line view.
     */
    private int itemWidth=0;

    public AttachmentThumbnailAdapter_new(Context context, GridView listView) {
        this.context = context;
        this.listView = listView;
        app = (App) context.getApplicationContext();
        itemWidth=app.getResources().getDisplayMetrics().widthPixels/4;
        // Shared by the grid thumbnails and the dialog image: memory and disk caching, the same
        // placeholder while loading and on failure, and the view cleared before each load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.chat_add_picture_normal)
                .showImageOnFail(R.drawable.chat_add_picture_normal)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setList(ArrayList<FileEntity> data) {
        // Keeps the caller's list reference, not a copy, and redraws the grid.
        this.data = data;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public FileEntity getItem(int position) {
        return data == null? null :data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new item view every call, so every tag below is set fresh for this position.
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout2,null);
        ImageView iconImageView = (ImageView)view.findViewById(R.id.eventsurvey_item_icon);
        TextView iconTextView = (TextView) view.findViewById(R.id.eventsurvey_item_name);
        View line=view.findViewById(R.id.line);
        iconImageView.setOnClickListener(this);
        // The untagged slot holds the URL, while keyed tags hold the position and the image
        // marker; onClick reads all three with these same keys.
        String url = NetFileUtil.getUrlForBreakpointDownload(data.get(position).fileno);
        iconImageView.setTag(url);
        iconImageView.setTag(R.id.eventsurvey_item_icon, position);
        String ext = data.get(position).fileext;
        // The extension icon is set first so non-image files keep it.
        iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(ext)));
        // A file named exactly card.jpg gets an empty label.
        if (!"card.jpg".equals(data.get(position).filename)) {
            iconTextView.setText(data.get(position).filename);
        } else {
            iconTextView.setText(null);
        }

        // Case-sensitive match with or without the leading dot: "png" and ".png" match, "PNG" does
        // not.
        if ("jpg".equals(ext) || ".jpg".equals(ext) ||
                "png".equals(ext) || ".png".equals(ext) ||
                "jpeg".equals(ext) || ".jpeg".equals(ext) ||
                "bmp".equals(ext) || ".bmp".equals(ext) ||
                "tif".equals(ext) || ".tif".equals(ext)) {
            // 标记为图片，点击时显示大图
            iconImageView.setTag(R.id.line,"p");

            // Loads the download URL computed above into the icon, using the shared options.
            ImageLoader.getInstance().displayImage(url, iconImageView, options, null);
        }
        // Assumes the line view's layout params already exist in the inflated layout.
        line.getLayoutParams().height=itemWidth;
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads back the tags from getView; the position tag is an Integer unboxed by the cast.
        String url= (String) v.getTag();
        int position= (int) v.getTag(R.id.eventsurvey_item_icon);
        Object isImage=v.getTag(R.id.line);
        // Any non-null marker counts as an image.
        if (isImage != null) {
            showImageDialog(url);
        }else{
            // Uses the position saved at draw time, so it indexes whatever list the adapter holds
            // at click time.
            NewFileOpenUtil.openFileDialog(context, data.get(position), "tripdoc",-100);
        }
    }
    private void showImageDialog(String url) {
        // Full-screen dialog built anew for each image tap.
        final Dialog d=new Dialog(context, R.style.Dialog_FullScreen);

        View view=LayoutInflater.from(context).inflate(R.layout.activity_news_image_view1,null);
        d.setContentView(view);
        ImageView dialogImageView= (ImageView) view.findViewById(R.id.imageView);

        // A touch anywhere on the image parent closes the dialog and consumes the event.
        view.findViewById(R.id.imageParent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("abc ontouchlistener");
                d.dismiss();
                return true;
            }
        });
        // Same options as the grid, so the cached copy of that URL can be reused.
        ImageLoader.getInstance().displayImage(url, dialogImageView, options, null);
        d.show();
    }

}
