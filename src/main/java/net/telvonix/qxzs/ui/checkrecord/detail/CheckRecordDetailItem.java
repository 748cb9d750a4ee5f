/*
 * One problem row in a check record detail response: text fields plus an attachment list, all
 * shown by CheckRecordDetailAdapter.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

public class CheckRecordDetailItem {
    public String place;
    public String level;
    public String type;
    public String desc;
    public String dtm;
    public String fee;
    public String dutydept;
    public String checkdept;
    public List<AttachEntity> attach;
}
