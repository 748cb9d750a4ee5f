/*
 * Loads pictures into image views. Avatars go by user id through NetFileUtil, and other pictures
 * go by URL through Glide, which loads them asynchronously.
 */
package net.telvonix.qxzs.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.telvonix.qxzs.netfile.NetFileUtil;

/**
 * Pictures loaded from the server into views.
 */
public class UploadDownloadUtil {

    public static void loadAvatar(Context context, ImageView imageView, String userId) {
        NetFileUtil.loadAvatar(context, imageView, userId);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
