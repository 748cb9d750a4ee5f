package net.telvonix.qxzs.netfile;

import java.io.File;

import net.telvonix.qxzs.base.App;

/**
 * Where downloaded server files are kept: one folder per file number.
 */
public class NetFilePath {

    public static File getDownloadDir(String fileno) {
        File dir = new File(App.ctx.getExternalFilesDir("download"), fileno);
        dir.mkdirs();
        return dir;
    }
}
