/*
 * Holds a list reply as result, total and rows. rows starts as an empty list, and each Row is one
 * overtime request kept as strings, dates and amount included.
 */
package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的加班申请列表（getMyOVWAppList），OverWorkListActivity 显示
 */
public class OverWorkListBean {
    public String result;
    public int total;
    public List<Row> rows = new ArrayList<>();

    public static class Row {
        public String ovwno;
        public String appusr;
        public String begindtm;
        public String enddtm;
        public String ovwamt;
        public String appdec;
        public String wfsta;
        public String appdtm;
    }
}
