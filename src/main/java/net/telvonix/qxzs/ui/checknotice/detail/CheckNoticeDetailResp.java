/*
 * Plain holder whose public fields are named after the keys of a check notice detail reply, plus a
 * list of CheckNoticeDetailItem entries.
 */
package net.telvonix.qxzs.ui.checknotice.detail;

import java.util.List;

public class CheckNoticeDetailResp {

    public String result;
    public String todolistno;
    public String enddtm;
    public String startdtm;
    public String goal;
    public String pgmid;
    public String range;
    public String plan;
    public String require;
    public String place;
    public String tblnam;
    public String name;

    public List<CheckNoticeDetailItem> persions;
}
