// Stand-in for PictureSelector (com.luck.picture.lib): the gallery is the PhotoSelector stand-in's picker;
// its picks come back as LocalMedia; externalPictureVideo shows one picture.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored, and the picker lists only image files, where the library would
     * also show videos for ofAll.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<LocalMedia>();
        Object photos = data == null ? null : data.getSerializableExtra("photos");
        if (photos != null) {
            for (PhotoModel p : (List<PhotoModel>) photos) list.add(new LocalMedia(p.getOriginalPath()));
        }
        return list;
    }

    public void externalPictureVideo(String path) {
        ArrayList<PhotoModel> one = new ArrayList<PhotoModel>();
        one.add(new PhotoModel(path, false));
        activity.startActivity(new Intent(activity, PhotoPreviewActivity.class).putExtra("photos", one));
    }
}
