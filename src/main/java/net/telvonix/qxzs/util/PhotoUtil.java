/*
 * Shrinks a photo and turns it upright before upload, writing a JPEG under the cache's "upload"
 * folder. A bounds-only decode gives the size, a power-of-two sample size brings the longest side
 * to at most 1280, and the EXIF tag gives the rotation. Any failure to decode or to write returns
 * the original file, so the caller always gets something it can send.
 */
package net.telvonix.qxzs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.telvonix.qxzs.base.App;

/**
 * Prepares photos for upload.
 */
public class PhotoUtil {

    /**
     * The limit applies after power-of-two sampling, so the result can be as small as just over
     * half of it: a 4000 px side gives 2000, then 1000, so the sample size is 4.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * A copy of the photo turned upright (by its EXIF orientation) and no longer than 1280 px a
     * side, as JPEG in the cache; the photo itself when it cannot be read.
     */
    public static File reviseAndCopyBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A fresh Options has inSampleSize 0, which is treated as 1 here. An unreadable file
        // leaves no size above the limit, so the loop is skipped and the decode below returns
        // null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize == 0 ? 1 : opts.inSampleSize) > MAX_SIDE) {
            opts.inSampleSize = opts.inSampleSize == 0 ? 2 : opts.inSampleSize * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return new File(path);
        int degrees = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations give a turn, and mirrored orientations or a missing
            // tag leave the picture as decoded.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // no orientation: keep it as it is
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File dir = new File(App.ctx.getCacheDir(), "upload");
        dir.mkdirs();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The output keeps the source's base name with ".jpg", so the same source name always maps
        // to the same cache file and overwrites the earlier copy.
        File out = new File(dir, (dot < 0 ? name : name.substring(0, dot)) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (IOException e) {
            return new File(path);
        }
        return out;
    }
}
