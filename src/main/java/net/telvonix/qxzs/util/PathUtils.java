package net.telvonix.qxzs.util;

import java.io.File;

import net.telvonix.qxzs.base.App;

/**
 * Files the app writes for the avatar and for pictures it shares.
 */
public class PathUtils {

    /** The app's cache folder on external storage, else its internal one. */
    public static String getAvailableCacheDir() {
        File dir = App.ctx.getExternalCacheDir();
        return (dir != null ? dir : App.ctx.getCacheDir()).getAbsolutePath();
    }

    /** Where the camera puts a new avatar photo. */
    public static String getAvatarTmpPath() {
        return getAvailableCacheDir() + File.separator + "avatar_tmp.jpg";
    }

    /** Where the cropped avatar is saved before upload. */
    public static String getAvatarCropPath() {
        return getAvailableCacheDir() + File.separator + "avatar_crop.jpg";
    }
}
