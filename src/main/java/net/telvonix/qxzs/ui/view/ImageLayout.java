package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.util.ActionUtil.NetRequestUtil;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.PhotoUtil;

/**
 * A record's photos: the files it has on the server (setDocs) and photos picked or taken on the
 * device (the add button opens the picker for the slots left of the limit, 8). The host calls
 * init and forwards its onActivityResult; each layout has its own request code. upLoadImage sends
 * the picked photos against the record.
 */
public class ImageLayout extends LinearLayout implements View.OnClickListener {

    private static int nextRequest = 0x7f00;
    private final int REQUEST_IMAGE;
    private ImageView take_photo;
    private NewImageLayoutAdapter adapter;
    private Activity activity;
    private List<String> paths = new ArrayList<String>();
    private final ArrayList<FileEntity> docs = new ArrayList<FileEntity>();
    private int limit = 8;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        REQUEST_IMAGE = nextRequest;
        nextRequest = nextRequest == 0x7fff ? 0x7f00 : nextRequest + 1;
        if (!isInEditMode()) {
            View root = LayoutInflater.from(context).inflate(R.layout.new_image_layout, this, false);
            take_photo = (ImageView) root.findViewById(R.id.take_photo);
            take_photo.setOnClickListener(this);
            GridView grid = (GridView) root.findViewById(R.id.grid_photo);
            grid.setAdapter(adapter = new NewImageLayoutAdapter(context, paths, docs));
            addView(root);
        }
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) return;
        Intent in = new Intent(activity, PhotoSelectorActivity.class);
        in.putExtra("limit", limit - paths.size());
        activity.startActivityForResult(in, REQUEST_IMAGE);
    }

    public void setEditable(boolean edit) {
        take_photo.setVisibility(edit ? VISIBLE : GONE);
    }

    /** The picked photos; the live list. */
    public List<String> getImagePaths() {
        return paths;
    }

    /** The record's server files shown. */
    public List<FileEntity> getDocPaths() {
        return docs;
    }

    /** Shows the record's server files. */
    public void setDocs(List<AttachEntity> attachList) {
        docs.clear();
        if (attachList != null) {
            for (AttachEntity a : attachList) docs.add(a.toFileEntity());
        }
        adapter.notifyDataSetChanged();
    }

    /** Uses the caller's list as the picked photos, so later picks land in it. */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        adapter.setPaths(paths);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
            for (PhotoModel p : photos) {
                if (!paths.contains(p.getOriginalPath())) paths.add(p.getOriginalPath());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void upLoadImage(String userid, String keyNo, String tabnam, UploadResultListener listener) {
        upLoadImage(userid, keyNo, tabnam, paths, listener);
    }

    /** Posts the photos as file0..n with userid, keyNo, tabNam; the listener gets the raw reply (null on failure). */
    public void upLoadImage(String userid, String keyNo, String tabnam, List<String> photos,
                            final UploadResultListener listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("keyNo", keyNo);
        params.addBodyParameter("tabNam", tabnam);
        for (int i = 0; i < photos.size(); i++) {
            File file = FileExtUtil.isCanCompressPhotoFile(photos.get(i))
                    ? PhotoUtil.reviseAndCopyBitmap(photos.get(i)) : new File(photos.get(i));
            params.addBodyParameter("file" + i, file);
        }
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                listener.onResult(result);
            }
        }.postServlet("MobileFileUploadServlet?orgVerNo=" + App.ctx.getOrgverNo(), params, true);
    }

    public interface UploadResultListener {
        void onResult(String result);
    }
}
