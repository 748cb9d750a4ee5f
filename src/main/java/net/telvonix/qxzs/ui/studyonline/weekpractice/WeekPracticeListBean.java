/*
 * fastjson fills these fields from the getWeekPracticeList response; every value arrives as a
 * string, and total is turned into a number by the activity.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import java.util.List;

public class WeekPracticeListBean {

    public String msg;

    public String total;

    public String result;

    public List<RowsBean> rows;

    public static class RowsBean {

        public String mark;

        public String practiceno;

        public String practicename;

        public String createusername;

        public String createtime;

    }
}
