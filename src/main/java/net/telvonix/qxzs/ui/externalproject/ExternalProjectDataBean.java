/*
 * Holds a parsed list response: a result status, a total, a message, and rows each carrying a
 * year, a count and a pkvalue.
 */
package net.telvonix.qxzs.ui.externalproject;

import java.util.ArrayList;
import java.util.List;

public class ExternalProjectDataBean {

    public String result;
    public String total;
    public String msg;
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {

        public String num;
        public String year;
        public String pkvalue;
    }
}
