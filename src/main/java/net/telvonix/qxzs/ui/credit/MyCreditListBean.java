package net.telvonix.qxzs.ui.credit;

/**
 * 我的积分：result 为 "success" 时 totalrecord 为总积分
 */
public class MyCreditListBean {
    public String result;
    public String totalrecord;
}
