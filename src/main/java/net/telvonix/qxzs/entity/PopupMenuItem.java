package net.telvonix.qxzs.entity;

/**
 * An entry of a popup menu: its number, icon, name and badge count.
 */
public class PopupMenuItem {
    public String no;
    public int icon;
    public String name;
    public int num;

    public PopupMenuItem() {
    }

    public PopupMenuItem(String no, int icon, String name, int num) {
        this.no = no;
        this.icon = icon;
        this.name = name;
        this.num = num;
    }
}
