// Stand-in for the PhotoSelector library's PhotoSelectorActivity: picks up to "limit" image files found on the
// device's storage (DCIM and Pictures), or takes one with the camera stand-in (a new picture file of the moment),
// and returns them as "photos" (ArrayList<PhotoModel>).
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorActivity extends Activity {
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_PHOTOS = "photos";

    private final List<File> images = new ArrayList<File>();
    private ListView list;
    private Button done;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(KEY_LIMIT, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button camera = new Button(this);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPhotos();
            }
        });
        bar.addView(camera);
        bar.addView(done);
        root.addView(bar);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > limit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Images are found by walking these two folders on disk rather than by querying the media
        // store as the library does, so images kept elsewhere are not offered.
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES));
        showImages();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) collect(f);
            else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".bmp")
                    || n.endsWith(".gif")) images.add(f);
        }
    }

    private void showImages() {
        List<String> names = new ArrayList<String>();
        for (File f : images) names.add(f.getName());
        // File names are listed as checkable rows instead of the library's grid of thumbnails.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + list.getCheckedItemCount() + "/" + limit + ")");
    }

    /** The camera: a new picture, stamped with the time it was taken, in DCIM/Camera, picked at once. */
    private void takePhoto() {
        if (list.getCheckedItemCount() >= limit) {
            Toast.makeText(this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date());
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        // No camera app is started: a 640x480 dark grey JPEG with the time stamp drawn on it is
        // written and then treated as the taken photo.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText(stamp, 40, 240, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> checked = new ArrayList<Integer>();
        for (int i = 0; i < images.size(); i++) {
            if (list.isItemChecked(i)) checked.add(i + 1);
        }
        images.add(0, file);
        showImages();
        list.setItemChecked(0, true);
        for (int i : checked) list.setItemChecked(i, true);
        showCount();
    }

    private void finishWithPhotos() {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (int i = 0; i < images.size(); i++) {
            if (list.isItemChecked(i)) photos.add(new PhotoModel(images.get(i).getAbsolutePath(), true));
        }
        Intent data = new Intent();
        data.putExtra(KEY_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }
}
