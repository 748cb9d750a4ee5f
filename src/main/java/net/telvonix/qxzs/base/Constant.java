package net.telvonix.qxzs.base;

import android.os.Environment;

/**
 * Fixed places of the app.
 */
public class Constant {
    /** The app's folder on the device's storage; its "log" folder holds the log files. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qxzs";
}
