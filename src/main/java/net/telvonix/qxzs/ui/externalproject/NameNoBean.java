/*
 * Holds a response with result and msg plus rows, each carrying num, no and name strings. rows
 * defaults to an empty list.
 */
package net.telvonix.qxzs.ui.externalproject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称/编号 的数据Bean
 */

public class NameNoBean {

    public String result;
    public String msg;
    public List<NameNoItem> rows = new ArrayList<>();

    public static class NameNoItem {

        public String num;
        public String no;
        public String name;
    }
}
