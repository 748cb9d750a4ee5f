/*
 * Holds the getGraveDetail reply as a fastjson-style bean with public fields and plain getters,
 * one instance per detail request. Every value is a String, so counts, dates and flags arrive as
 * text, and any screen that compares or counts them must parse them first. The leaders'
 * instructions come as a nested list of RowsBean.
 */
package net.telvonix.qxzs.ui.grave_event.detail;

import java.util.List;

/**
 * getGraveDetail reply. status and replystate are "id|name" pairs; noticers and
 * leaders list the people as "id|name" pairs joined by commas; rows are the leaders' instructions.
 */
public class GraveEventDetailBean {

    /**
     * Compared as text, in the same way other replies in this package are checked against
     * "success".
     */
    public String result;
    /**
     * Kept as the raw text from the reply; this class attaches no meaning to its values.
     */
    public String canend;
    public String content;
    public String date;
    public String enddate;
    public String location;
    public String note;
    public String applyname;
    public String applyid;
    public String applydate;
    public String appointer;
    /**
     * The six counters from ntotalnum to lunjoinnum are strings like the other fields and must be
     * parsed before any arithmetic is done with them.
     */
    public String ntotalnum;
    public String njoinnum;
    public String nunjoinnum;
    public String noticers;
    public String leaders;
    public String ltotalnum;
    public String ljoinnum;
    public String lunjoinnum;
    public String qrcode;
    public String replystate;
    public String status;
    public String replytime;
    public String signtime;
    /**
     * Left null when the reply has no rows array, so a caller should check it before handing it to
     * a list adapter.
     */
    public List<RowsBean> rows;

    /**
     * One instruction per row: who gave it, its text and its time, shown in that order by
     * GraveEventExplainListAdapter.
     */
    public static class RowsBean {
        public String username;
        public String admet;
        public String admettime;
    }

    public String getResult() {
        return result;
    }

    public String getCanend() {
        return canend;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public String getApplyname() {
        return applyname;
    }

    public String getApplyid() {
        return applyid;
    }

    public String getApplydate() {
        return applydate;
    }

    public String getAppointer() {
        return appointer;
    }

    public String getNtotalnum() {
        return ntotalnum;
    }

    public String getNjoinnum() {
        return njoinnum;
    }

    public String getNunjoinnum() {
        return nunjoinnum;
    }

    public String getNoticers() {
        return noticers;
    }

    public String getLeaders() {
        return leaders;
    }

    public String getLtotalnum() {
        return ltotalnum;
    }

    public String getLjoinnum() {
        return ljoinnum;
    }

    public String getLunjoinnum() {
        return lunjoinnum;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getReplystate() {
        return replystate;
    }

    public String getStatus() {
        return status;
    }

    public String getReplytime() {
        return replytime;
    }

    public String getSigntime() {
        return signtime;
    }

    public List<RowsBean> getRows() {
        return rows;
    }
}
