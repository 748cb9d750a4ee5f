/*
 * Response for one check record's detail: its header text, plus the rows of problem entries.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import java.util.List;

public class CheckRecordDetailNewResp {

    public String checkid;
    public String creater;
    public String createtm;
    public String require;
    public String result;
    public String title;
    public List<CheckRecordDetailNewItem> rows;
}
