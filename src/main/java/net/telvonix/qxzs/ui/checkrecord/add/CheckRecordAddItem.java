/*
 * One problem item as the add adapter edits it; level, type and both departments each come with a
 * matching name field, and paths starts as an empty list.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import java.util.ArrayList;
import java.util.List;

public class CheckRecordAddItem {
    public String place;
    public String level;
    public String levelName;
    public String type;
    public String typeName;
    public String desc;
    public String dtm;
    public String fee;
    public String dutydept;
    public String dutydeptname;
    public String checkdept;
    public String checkdeptname;
    public List<String> paths;

    public CheckRecordAddItem() {
        paths = new ArrayList<>();
    }
}
