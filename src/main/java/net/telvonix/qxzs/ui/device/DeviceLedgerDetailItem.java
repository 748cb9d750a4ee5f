package net.telvonix.qxzs.ui.device;

/**
 * Function: 设备信息
 */

public class DeviceLedgerDetailItem {
    /**
     * One maintenance record, shown as one numbered row in DeviceLedgerDetailAdapter.
     */
    public String date; //上检修时间
    public String user; //记录人
    public String result;   //检修结果
    public String nextdate; //下检修时间
}
