/*
 * Opens one private preferences file in the constructor, and each getter returns the stored value
 * or the caller's default.
 */
package net.telvonix.qxzs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named preferences file.
 */
public class SharedPreferenceUtil {

    private SharedPreferences sp;

    public SharedPreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // commit writes to disk on the calling thread before returning, so a read right after sees
        // the value; its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
