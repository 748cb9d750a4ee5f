/*
 * Writes the current AppConfig switches to the private "config" preferences, one boolean per field
 * under its own key.
 */
package net.telvonix.qxzs.util;

import android.content.Context;

import net.telvonix.qxzs.config.AppConfig;

/**
 * Keeps the developer switches of AppConfig (preferences "config").
 */
public class ConfigUtils {

    public static void saveConfigs(Context context) {
        // commit() writes to storage before it returns, so the values are kept even if the process
        // ends right after; its boolean result is ignored.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("multiCompany", AppConfig.multiCompany)
                .putBoolean("autostart", AppConfig.autostart)
                .putBoolean("inoutnet", AppConfig.inoutnet)
                .putBoolean("leancloud", AppConfig.leancloud)
                .putBoolean("contact", AppConfig.contact)
                .putBoolean("myspace", AppConfig.myspace)
                .putBoolean("module_net", AppConfig.module_net)
                .putBoolean("safeparam", AppConfig.safeparam)
                .putBoolean("pushable", AppConfig.pushable)
                .putBoolean("myset", AppConfig.myset)
                .putBoolean("message", AppConfig.message)
                .commit();
    }
}
