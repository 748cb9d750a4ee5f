// Stand-in for PictureSelector's LocalMedia: a picked file by its path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The file keeps its own path on Android 10 too. */
    public String getAndroidQToPath() {
        return path;
    }
}
