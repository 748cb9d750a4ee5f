package net.telvonix.qxzs.ui.device;

import java.util.List;

/**
 * The fields are shown only when result equals "success".
 */
public class DeviceLedgerDetailResp {
    public String result;
    /**
     * Encoded into the QR image after the "SBTZ_" prefix.
     */
    public String pkvalue;
    public String number;   //设备编号
    public String name; //设备名称
    public String model;    //型号
    public String type; //设备类型
    public String statusName;   //状态
    public String date; //当前检修时间
    public String user; //使用人
    public String factory;  //设备厂家
    public String factorynumber;    //出厂编号
    public String usetime;  //启用时间
    public String installposition;  //安装位置
    public String registernumber;   //注册编号
    public String majorparam;   //主要参数
    public String functiondescription;  //功能描述
    /**
     * Maintenance records, added to the list below the header.
     */
    public List<DeviceLedgerDetailItem> leafs;
}
