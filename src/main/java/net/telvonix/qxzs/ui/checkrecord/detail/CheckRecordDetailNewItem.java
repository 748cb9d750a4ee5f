/*
 * Holds one problem-and-measures entry of a check record as text fields plus its attachments; the
 * detail adapter shows one row per instance.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

public class CheckRecordDetailNewItem {
    public String changemeasure;
    public String checkdept;
    public String checkperson;
    public String checkproblem;
    public String dealway;
    public String discoverer;
    public String dutydept;
    public String dutyperson;
    public String limittm;
    public String penalizeamount;
    public String temporarymeasure;
    public List<AttachEntity> attach;
}
