/*
 * Plain holder for rows of a list reply: RowsBean has eight public string fields, each with a
 * getter returning it unchanged, and the outer class has no members of its own.
 */
package net.telvonix.qxzs.ui.grave_danger.list;

/**
 * 重大危险源列表: rows of getGraveDangerList, read through getters.
 */
public class GraveDangerBean {

    /**
     * Static, so a row needs no enclosing GraveDangerBean instance.
     */
    public static class RowsBean {
        public String dangerno;
        public String dangername;
        public String location;
        public String date;
        public String dangerate;
        public String deptname;
        public String dutyer;
        public String nextdate;

        public String getDangerno() {
            return dangerno;
        }

        public String getDangername() {
            return dangername;
        }

        public String getLocation() {
            return location;
        }

        public String getDate() {
            return date;
        }

        public String getDangerate() {
            return dangerate;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getDutyer() {
            return dutyer;
        }

        public String getNextdate() {
            return nextdate;
        }
    }
}
