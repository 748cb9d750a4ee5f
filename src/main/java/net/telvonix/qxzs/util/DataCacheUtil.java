package net.telvonix.qxzs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of server replies kept between starts, with the time of the last write.
 */
public class DataCacheUtil {
    private static final String WRITTEN = "_written";
    private final SharedPreferences prefs;

    public DataCacheUtil(Context context, String name) {
        prefs = context.getSharedPreferences("cache_" + name, Context.MODE_PRIVATE);
    }

    /** Seconds since the last write; very large when nothing was written yet. */
    public long computeTimeInerval() {
        long written = prefs.getLong(WRITTEN, 0);
        return written == 0 ? Long.MAX_VALUE / 2 : (System.currentTimeMillis() - written) / 1000;
    }

    public String read(String key) {
        return prefs.getString(key, "");
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).putLong(WRITTEN, System.currentTimeMillis()).commit();
    }
}
