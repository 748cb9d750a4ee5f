// Stand-in for the PhotoSelector library's PhotoPreviewActivity: shows the photos of extra "photos"
// (ArrayList<PhotoModel>) one at a time from "position"; a tap shows the next one.
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.polites.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity {
    private List<PhotoModel> photos;
    private int position;
    private GestureImageView image;
    private TextView index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("photos");
        photos = extra == null ? new ArrayList<PhotoModel>() : (List<PhotoModel>) extra;
        position = getIntent().getIntExtra("position", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        index = new TextView(this);
        image = new GestureImageView(this);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photos.isEmpty()) {
                    // A tap steps forward and wraps from the last photo to the first; the
                    // library's preview moves between photos by swiping.
                    position = (position + 1) % photos.size();
                    show();
                }
            }
        });
        root.addView(index);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        if (photos.isEmpty()) return;
        position = Math.max(0, Math.min(position, photos.size() - 1));
        index.setText((position + 1) + "/" + photos.size());
        image.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getOriginalPath()));
    }
}
