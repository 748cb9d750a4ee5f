package net.telvonix.qxzs.entity;

/**
 * A released version of the app: its number, date and what changed.
 */
public class VersionInfoBean {
    public String versioncode;
    public String time;
    public String description;
}
