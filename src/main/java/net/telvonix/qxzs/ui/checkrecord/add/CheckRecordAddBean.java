/*
 * Form data for a new check record: header fields, attachment paths and the list of problem items.
 * The constructor creates both lists empty, so callers can add to them without null checks.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import java.util.ArrayList;
import java.util.List;

public class CheckRecordAddBean {
    public List<String> paths;
    public String plan;
    public String planName;
    public String startdtm;
    public String enddtm;
    public String leader;
    public String leaderName;
    public String member;
    public String goal;
    public String require;
    public String range;
    public String rangeName;
    public List<CheckRecordAddItem> jsonData;

    public CheckRecordAddBean() {
        paths = new ArrayList<>();
        jsonData = new ArrayList<>();
    }
}
