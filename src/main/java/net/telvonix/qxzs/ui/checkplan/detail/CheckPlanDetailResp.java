/*
 * Parsed detail response; the other fields are displayed only when result equals "success".
 */
package net.telvonix.qxzs.ui.checkplan.detail;

/**
 * 详情Resp
 */
public class CheckPlanDetailResp {
    public String result;

    public String level;
    public String type;
    public String dtm;
    public String unit;
    public String dutydept;
    public String dutyuser;
    public String content;
    public String note;
}
