/*
 * One row of the list response; pkvalue identifies the plan for the detail screen or the selection
 * result.
 */
package net.telvonix.qxzs.ui.checkplan.list;

/**
 * 列表JSONArray
 */
public class CheckPlanListBean {
    public String pkvalue;
    public String dtm;
    public String content;
    public String dutyuser;
}
