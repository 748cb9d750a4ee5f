/*
 * Holds one list response as public fields with getters: a result string, an int total, and rows
 * of nine string fields each. rows starts as an empty list, so it is null only if something
 * assigns null to it.
 */
package net.telvonix.qxzs.ui.violation;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章列表：getBreakRulesList 的返回
 */
public class ViolationBean {
    public String result;
    public int total;
    public List<RowsBean> rows = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One row of the list; every value, money and time included, is kept as a string, so callers
     * parse as needed.
     */
    public static class RowsBean {
        public String brno;
        public String status;
        public String createid;
        public String isnew;
        public String name;
        public String company;
        public String time;
        public String people;
        public String money;

        public String getBrno() {
            return brno;
        }

        public String getStatus() {
            return status;
        }

        public String getCreateid() {
            return createid;
        }

        public String getIsnew() {
            return isnew;
        }

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getTime() {
            return time;
        }

        public String getPeople() {
            return people;
        }

        public String getMoney() {
            return money;
        }
    }
}
