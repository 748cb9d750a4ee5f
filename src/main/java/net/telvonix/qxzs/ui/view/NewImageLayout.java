/*
 * Builds a compound view where the user picks images, then sends them to the server as one
 * multipart post. The host activity must call init before the add icon can open the photo picker.
 * It must also forward its onActivityResult here so the picked paths reach the paths list. That
 * list also backs the grid adapter, so each change made here is followed by notifyDataSetChanged.
 * upLoadImage reads the same list, adds each file as a numbered body part, and passes the server's
 * reply string to an UploadResultListener.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.util.ActionUtil.NetRequestUtil;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.ImageRemarkUtil;
import net.telvonix.qxzs.util.PhotoUtil;

public class NewImageLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Request code passed to the picker and matched in onActivityResult; the host activity
	 * receives the result and must hand it to this view unchanged.
	 */
	private final int REQUEST_IMAGE = 0xffff;

	private LinearLayout rootView;
	private ImageView take_photo;
	private GridView grid_photo;
	private Context context;
	private Activity activity;
	/**
	 * Holds the selected file paths by reference. The adapter and callers of getImagePaths share
	 * this same list, so any edit must be followed by notifying the adapter.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<FileEntity> docs = new ArrayList<FileEntity>();
	private NewImageLayoutAdapter adapter;
	private int limit = 8;//图片个数上限

	public NewImageLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public NewImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public NewImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// In a layout editor preview nothing is inflated, so take_photo, grid_photo and adapter
		// stay null there.
		if (!isInEditMode()) {
			// Inflated without a parent, so the layout_ attributes of the XML root are not
			// applied; addView below attaches it with default params.
			rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_image_layout, null);
			take_photo = (ImageView) rootView.findViewById(R.id.take_photo);
			take_photo.setOnClickListener(this);
			grid_photo = (GridView) rootView.findViewById(R.id.grid_photo);
			adapter = new NewImageLayoutAdapter(context, paths, docs);
			grid_photo.setAdapter(adapter);
			addView(rootView);
		}
	}

	@Override
	public void onClick(View view) {
		Intent in = new Intent(context, PhotoSelectorActivity.class);
		// The picker is told how many more images fit: with the default limit of 8 and 3 paths
		// already held, it may return up to 5.
		in.putExtra("limit", limit - paths.size());
		// Without init there is no activity, and the click does nothing; the result goes to that
		// activity, which must call onActivityResult here.
		if (activity != null) activity.startActivityForResult(in, REQUEST_IMAGE);
	}

	public void init(Activity mActivity) {
		activity = mActivity;
	}

	public void setImageLimit(int limit) {
		this.limit = limit;
	}

	public ArrayList<String> getImagePaths() {
		return paths;
	}

	public void addPicturePath(String path) {
		if (path != null) {
			paths.add(path);
			adapter.notifyDataSetChanged();
		}
	}

	public void setEditable(boolean edit) {
		if (edit) {
			take_photo.setVisibility(View.VISIBLE);
		} else {
			take_photo.setVisibility(View.GONE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or cancelled picks, are left untouched.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
			if (data != null) {
				ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
				for (PhotoModel temp : photos) {
					// Paths already in the list are skipped, so picking the same image again does
					// not add it twice; addPicturePath makes no such check.
					if (!paths.contains(temp.getOriginalPath())) {
						paths.add(temp.getOriginalPath());
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private String potopath = "";

	/**
	 * Decodes the image at potopath, draws the current time as text near its bottom right corner
	 * through ImageRemarkUtil, and writes the result back over the same file as a full quality
	 * JPEG.
	 */
	private void addWaterMacker() {
		Bitmap mBitmap = BitmapFactory.decodeFile(potopath);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = formatter.format(new Date());
		mBitmap = ImageRemarkUtil.drawTextToRightBottom(activity, mBitmap, d, 16, 0xffff0000, 10, 8);
		File file = new File(potopath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends userid, keyNo and tabNam plus one body part per path, named in list order: two paths
	 * become file0 and file1.
	 */
	public void upLoadImage(String userid, String keyNo, String tabnam, final UploadResultListener listener) {
		ArrayList<String> pathsTemp = paths;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("keyNo", keyNo);
		params.addBodyParameter("tabNam", tabnam);
		for (int i = 0; i < pathsTemp.size(); i++) {
			File mFile = new File(pathsTemp.get(i));
			// Files that FileExtUtil accepts as compressible photos are sent as the file returned
			// by PhotoUtil.reviseAndCopyBitmap instead of the path itself.
			if (FileExtUtil.isCanCompressPhotoFile(pathsTemp.get(i))) {
				//处理照片
				mFile = PhotoUtil.reviseAndCopyBitmap(pathsTemp.get(i));
			}
			params.addBodyParameter("file" + i, mFile);
		}
		// The anonymous subclass only forwards the reply string, so listener must not be null.
		NetRequestUtil netUtil = new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				listener.onResult(result);
			}
		};
		// The organisation version number held by App.ctx is appended to the servlet path as a
		// query parameter.
		netUtil.postServlet("MobileFileUploadServlet?orgVerNo=" + App.ctx.getOrgverNo(), params, true);
	}

	public interface UploadResultListener {
		void onResult(String result);
	}
}
