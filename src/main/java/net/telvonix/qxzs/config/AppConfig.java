package net.telvonix.qxzs.config;

/**
 * Feature switches of the build. Each defaults so that every feature whose code the app holds is
 * reachable; ConfigTestActivity changes them at run time.
 */
public class AppConfig {
    /** The login screen offers the user's companies (orginfo). */
    public static boolean multiCompany = true;
    public static boolean autostart = true;
    /** The login screen offers the intranet/extranet switch. */
    public static boolean inoutnet = true;
    public static boolean leancloud = true;
    public static boolean contact = true;
    public static boolean myspace = true;
    /** The home grid comes from the server's menu (getMobileMenu). */
    public static boolean module_net = true;
    public static boolean module_net_local = false;
    public static boolean safeparam = true;
    public static boolean pushable = true;
    public static boolean myset = true;
    public static boolean message = true;
    public static boolean onlineStatistics = true;
    public static boolean uploadLog = true;

    /** Node ids of the home grid when module_net is off. */
    public static String[] modules_local = {"MBOAG00011", "MBOAG00003", "MBOAG00009", "MBMEG00016"};
}
