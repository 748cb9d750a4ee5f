package net.telvonix.qxzs.appupdate;

/**
 * Keeps the start pictures of the given version. The app ships its pictures and the backend
 * offers no newer ones, so a check has nothing to fetch.
 */
public class AppPictureManager {

    public static void checkUpdate(String version) {
    }
}
