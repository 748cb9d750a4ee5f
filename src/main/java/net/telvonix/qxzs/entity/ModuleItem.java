package net.telvonix.qxzs.entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A tile of the work grid: a module (opened by its url key) or a menu of sub-modules, with the
 * server's name, badge count and order for it.
 */
public class ModuleItem {
    public String nodeId;
    public String nodeNam;
    public int imageId;
    public String url;
    public String modId;
    public int badgeCount;
    public long rtNum;
    public boolean isMenu;
    public List<ModuleItem> subModules;
    /** For a menu: a picture made of its sub-modules' icons. */
    public Bitmap thumbnail;

    public ModuleItem(String nodeId, String nodeNam, int imageId, String url) {
        this.nodeId = nodeId;
        this.nodeNam = nodeNam;
        this.imageId = imageId;
        this.url = url;
    }
}
