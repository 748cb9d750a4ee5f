/*
 * Every field is a string, iscreator included, so callers compare text rather than a boolean.
 */
package net.telvonix.qxzs.util.responseBean;

/**
 * 请假列表的一行
 */
public class VacationItemBean {
    public String vacateno;
    public String status;
    public String iscreator;
    public String detailexplain;
    public String appdtm;
    public String vactypename;
}
