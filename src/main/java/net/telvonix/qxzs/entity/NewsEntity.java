package net.telvonix.qxzs.entity;

/**
 * An announcement row of notelist.
 */
public class NewsEntity {
    public String id;
    public String title;
    public String date;
}
