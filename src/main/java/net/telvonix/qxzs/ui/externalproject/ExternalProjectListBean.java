/*
 * Maps the list request's JSON response. result must be "success" before rows are used, and total,
 * a numeric string, is compared with the loaded row count to decide whether more pages exist.
 */
package net.telvonix.qxzs.ui.externalproject;

import java.util.ArrayList;
import java.util.List;

/**
 * 外委工程的数据Bean
 */

public class ExternalProjectListBean {
    public String result;
    public String msg;
    public String total;
    /**
     * Defaults to an empty list, so a response with no rows key appends nothing.
     */
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {
        public String pkvalue;
        public String projectname;
        public String constructdutyusername;
        public String planstarttime;
        public String planendtime;
        public String status;
        public String constructteamname;
        public String iscreator;
    }
}
