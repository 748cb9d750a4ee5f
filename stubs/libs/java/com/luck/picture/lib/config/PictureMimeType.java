// Stand-in for PictureSelector's PictureMimeType: the kinds of media a gallery shows.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }
}
