package net.telvonix.qxzs.config;

/**
 * Server address pairs stored on the first start; the server-address screen replaces them.
 */
public class IpConfig {
    public static String ipStr_out = "localhost";
    public static String portStr_out = "8080";
    public static String ipStr_inner = "localhost";
    public static String portStr_inner = "8080";
}
