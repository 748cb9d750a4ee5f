package net.telvonix.qxzs.ui.checkrecord.list;

/**
 * One row of the list. pkvalue is passed to the detail screen on click.
 */
public class CheckRecordListBean  {
    public String pkvalue;//安全检查记录主键
    public String leader;//负责人
    public String startdtm;//开始时间
    public String enddtm;//实际完成时间
    public String members;//参加人
}
