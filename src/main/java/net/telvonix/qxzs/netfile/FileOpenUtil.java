package net.telvonix.qxzs.netfile;

import android.content.Context;

import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.util.NewFileOpenUtil;

/**
 * Offers a server file, downloads it and opens it (see NewFileOpenUtil).
 */
public class FileOpenUtil {

    public static void openFileDialog(Context context, FileEntity file, String moduleid) {
        NewFileOpenUtil.openFileDialog(context, file, moduleid, -100);
    }
}
