/*
 * Holds one selectable option: a display name and the code that is sent back as the filter value.
 */
package net.telvonix.qxzs.ui.document_search.search;

public class ItemBean {
    public String name;
    public String no;

    public ItemBean() {
    }

    public ItemBean(String name, String no) {
        this.name = name;
        this.no = no;
    }
}
