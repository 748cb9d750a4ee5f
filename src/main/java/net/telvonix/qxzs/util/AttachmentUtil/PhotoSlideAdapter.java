/*
 * Pager adapter that inflates one zoomable image page per attachment and loads it with Glide. An
 * attachment with an empty file number is treated as a local file and loaded from its path. Any
 * other attachment is loaded from the URL that NetFileUtil builds. GIFs and files that FileExtUtil
 * accepts as compressible photos show the image itself. Other types show their extension icon,
 * which also serves as the placeholder and the error image. instantiateItem adds each page to the
 * container and destroyItem removes it, with the page view itself used as the key object.
 */
package net.telvonix.qxzs.util.AttachmentUtil;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.photoselector.polites.GestureImageView;

import java.io.File;
import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.util.FileExtUtil;

public class PhotoSlideAdapter extends PagerAdapter {

    /**
     * May be null, in which case getCount reports 0.
     */
    private ArrayList<AttachEntity> beanList;
    private Activity activity;

    public PhotoSlideAdapter(Activity activity, ArrayList<AttachEntity> beanList) {
        this.activity = activity;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is attached by addView further down.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_photo_slide_item,
                null);
        GestureImageView photoView = (GestureImageView) view.findViewById(R.id
                .activity_photo_slide_item_photoView);
        final AttachEntity attachEntity = beanList.get(position);
        // TextUtils.isEmpty is true for both null and "", so either value selects the local-file
        // branch.
        if (TextUtils.isEmpty(attachEntity.getFileno())) {//本地的文件
            // Lower-casing first lets "GIF" match too, and endsWith accepts both "gif" and ".gif".
            if (attachEntity.getFileext().toLowerCase().endsWith("gif")) {
                Glide.with(activity).load(new File(attachEntity.getFilepath())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            } else if (FileExtUtil.isCanCompressPhotoFile(attachEntity)) {
                Glide.with(activity).load(new File(attachEntity.getFilepath())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            } else {
                // Not a viewable image: the extension icon itself is loaded as the picture.
                Glide.with(activity).load(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            }
        } else {//网络附件
            if (attachEntity.getFileext().toLowerCase().endsWith("gif")) {
                Glide.with(activity).load(NetFileUtil.getUrlForNormalDownload(attachEntity
                        .getFileno())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            } else if (FileExtUtil.isCanCompressPhotoFile(attachEntity)) {
                Glide.with(activity).load(NetFileUtil.getUrlForNormalDownload(attachEntity
                        .getFileno())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            } else {
                Glide.with(activity).load(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).
                        error(FileExtUtil.getExtIcon(attachEntity.getFileext())).placeholder(FileExtUtil.getExtIcon(
                        attachEntity.getFileext())).into(photoView);
            }

        }
        // The view must be in the container before it is returned, so destroyItem can remove it
        // later.
        container.addView(view);
        return view;
    }
}
