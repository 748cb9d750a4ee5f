/*
 * Plain holder for one list row: five public string fields, each with a getter that returns it
 * unchanged, and no setters, parsing or checks of its own.
 */
package net.telvonix.qxzs.ui.device;

/**
 * Rows of the older getDeviceLedgerList reply, read through getters by DeviceLedgerListAdapter.
 */
public class DeviceLedgerBean {

    /**
     * Static, so a row needs no enclosing DeviceLedgerBean instance.
     */
    public static class RowsBean {
        public String name;
        public String model;
        public String statusname;
        public String type;
        public String user;

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getStatusname() {
            return statusname;
        }

        public String getType() {
            return type;
        }

        public String getUser() {
            return user;
        }
    }
}
