package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads one picture (a banner) by URL into a view, kept in the memory and disk caches.
 */
public class SinglePictureLru {
    private final Context context;

    public SinglePictureLru(Context context, String name) {
        this.context = context;
    }

    public void loadBitmaps(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
