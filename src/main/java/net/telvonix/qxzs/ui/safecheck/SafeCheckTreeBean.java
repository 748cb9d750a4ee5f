/*
 * JSON model for the safe-check tree response: the result status and msg, plus nested TreeItem
 * nodes whose rows hold their children. The adapter fills in level and toggles expand.
 */
package net.telvonix.qxzs.ui.safecheck;

import java.util.ArrayList;
import java.util.List;

public class SafeCheckTreeBean {
    public String result;
    /**
     * Initialised so that a response without rows yields an empty list to iterate.
     */
    public List<TreeItem> rows = new ArrayList<>();
    public String msg;

    public static class TreeItem{
        public String name;
        public String num;
        public String title;
        public String status;
        public String creater;
        public String limittm;
        public String pkvalue;
        public String createrid;
        public String statusno;
        public boolean expand;
        public int level;
        public List<TreeItem> rows = new ArrayList<>();
    }
}
