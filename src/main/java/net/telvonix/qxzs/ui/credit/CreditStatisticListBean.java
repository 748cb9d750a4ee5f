/*
 * Holds a points-statistics response: status fields plus one RowsBean per user, all values as
 * strings shown directly by CreditStatisticListAdapter.
 */
package net.telvonix.qxzs.ui.credit;

import java.util.ArrayList;
import java.util.List;

public class CreditStatisticListBean {
    public String msg;
    public String result;
    public String total;
    /**
     * Starts as an empty list rather than null.
     */
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {
        public String username;
        public String userid;
        public String departname;
        public String departid;
        public String totalrecord;
        public String studyrate;
        public String practicerate;
        public String loginrecord;
        public String studyrecord;
        public String practicerecord;
    }
}
