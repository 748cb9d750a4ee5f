package net.telvonix.qxzs.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File sizes, times and extensions as the lists show them.
 */
public class FileUtil {

    /** A byte count as text, e.g. 512 gives "512B", 2048 gives "2.00KB". */
    public static String getSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.2fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.2fMB", bytes / 1024.0 / 1024);
        return String.format(Locale.ROOT, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }

    public static String getSize(int bytes) {
        return getSize((long) bytes);
    }

    public static String getSize(File file) {
        return getSize(file.length());
    }

    /** The last change of the file, "yyyy-MM-dd HH:mm:ss". */
    public static String getModifyTime(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(file.lastModified()));
    }

    /** The extension of a file name without the dot, "" when it has none. */
    public static String getfileext(String filename) {
        if (filename == null) return "";
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1);
    }
}
