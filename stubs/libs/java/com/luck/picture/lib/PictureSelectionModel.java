// Stand-in for PictureSelector's PictureSelectionModel: of the options only the most pictures counts; forResult opens the picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.photoselector.ui.PhotoSelectorActivity;

public class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.KEY_LIMIT, maxSelectNum), requestCode);
    }

    // Looks and behaviour of the library's own screens, which this stand-in does not have.
    public PictureSelectionModel theme(int style) { return this; }
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel cameraFileName(String name) { return this; }
    /**
     * Ignored here, so more than one picture can always be picked up to maxSelectNum; the library
     * limits its single mode to one pick.
     */
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel isSingleDirectReturn(boolean b) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isOpenStyleCheckNumMode(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel imageFormat(String format) { return this; }
    /**
     * Ignored, unlike the library, which compresses the picked images when this is true.
     */
    public PictureSelectionModel compress(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel glideOverride(int w, int h) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
}
