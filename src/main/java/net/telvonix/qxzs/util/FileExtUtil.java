package net.telvonix.qxzs.util;

import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;

/**
 * File types by extension (with or without the dot, any case): the icon of each and whether a
 * file is a photo that may be shrunk before upload.
 */
public class FileExtUtil {

    private static String ext(String extOrName) {
        if (extOrName == null) return "";
        String e = extOrName.toLowerCase(Locale.ROOT);
        int dot = e.lastIndexOf('.');
        return dot < 0 ? e : e.substring(dot + 1);
    }

    private static boolean in(String ext, String... list) {
        for (String s : list) {
            if (s.equals(ext)) return true;
        }
        return false;
    }

    /** The icon drawable of a file type. */
    public static int getExtIcon(String fileext) {
        String e = ext(fileext);
        if (in(e, "jpg", "jpeg", "png", "bmp", "gif", "tif", "webp")) return R.drawable.ext_image;
        if (in(e, "doc", "docx", "wps")) return R.drawable.ext_word;
        if (in(e, "xls", "xlsx", "et")) return R.drawable.ext_excel;
        if (in(e, "ppt", "pptx", "dps")) return R.drawable.ext_ppt;
        if (in(e, "pdf")) return R.drawable.ext_pdf;
        if (in(e, "txt", "log", "xml", "html", "htm")) return R.drawable.ext_txt;
        if (in(e, "zip", "rar", "7z", "tar", "gz")) return R.drawable.ext_zip;
        if (in(e, "mp4", "3gp", "avi", "mov", "mkv", "wmv")) return R.drawable.ext_video;
        if (in(e, "mp3", "wav", "amr", "aac", "m4a")) return R.drawable.ext_audio;
        return R.drawable.ext_other;
    }

    /** A still photo (jpg, jpeg, png, bmp): a path, a file name or an extension. */
    public static boolean isCanCompressPhotoFile(String pathOrExt) {
        return in(ext(pathOrExt), "jpg", "jpeg", "png", "bmp");
    }

    public static boolean isCanCompressPhotoFile(AttachEntity attach) {
        return isCanCompressPhotoFile(attach.getFileext());
    }
}
