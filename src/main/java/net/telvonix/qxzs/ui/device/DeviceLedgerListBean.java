/*
 * Maps the new ledger-list response. result is compared with "success", total arrives as a string
 * and is parsed to an int, and rows holds one page of items.
 */
package net.telvonix.qxzs.ui.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceLedgerListBean {
    public String msg;
    public String result;
    public String total;
    public List<DeviceLedgerItem> rows = new ArrayList<DeviceLedgerItem>();

    public static class DeviceLedgerItem {
        public String model;
        public String name;
        /**
         * The key the list passes to DeviceLedgerDetailActivity when a row is tapped.
         */
        public String pkvalue;
        public String status;
        public String type;
        public String user;
    }
}
