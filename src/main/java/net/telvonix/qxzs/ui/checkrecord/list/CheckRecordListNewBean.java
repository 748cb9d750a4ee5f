package net.telvonix.qxzs.ui.checkrecord.list;

/**
 * One row of the list. pkvalue opens the new detail screen on click.
 */
public class CheckRecordListNewBean {
    public String pkvalue;//主键
    public String title;//标题
    public String creater;//报告人名称
    public String createtm;//报告时间
}
