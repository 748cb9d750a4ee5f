/*
 * Maps the rows of getGraveSignDetail, one per sign-in, with every value carried as a String
 * exactly as the reply gives it.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

/**
 * 签到明细: rows of getGraveSignDetail. type "0" is a noticed person, "1" a leader.
 */
public class GraveEventSignBean {

    public static class RowsBean {
        public String userid;
        public String username;
        public String signdept;
        public String signtime;
        /**
         * Holds the row's category as text, "0" or "1" as the class comment describes; compare it
         * with equals, not as a number.
         */
        public String type;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getSigndept() {
            return signdept;
        }

        public String getSigntime() {
            return signtime;
        }

        public String getType() {
            return type;
        }
    }
}
