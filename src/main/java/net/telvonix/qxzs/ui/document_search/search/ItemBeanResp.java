/*
 * Holds the server reply for the option lists. The types and orgs lists are read only when result
 * is "success".
 */
package net.telvonix.qxzs.ui.document_search.search;

import java.util.List;

public class ItemBeanResp {
    public String result;
    public List<ItemBean> types;
    public List<ItemBean> orgs;
}
