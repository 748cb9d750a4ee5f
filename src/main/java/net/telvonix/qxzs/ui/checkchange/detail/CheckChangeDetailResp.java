package net.telvonix.qxzs.ui.checkchange.detail;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailItem;

public class CheckChangeDetailResp {
    public String result;
    public String checkid;//编号
    public String checkproblem;//安全问题
    public String discoverer;//发现人
    public String changemeasure;//整改措施
    public String temporarymeasure;//临时措施
    public String dutyperson;//问题责任人
    public String checkperson;//问题联系人
    public String checkdept;//问题管理部门
    public String dutydept;//问题责任部门
    public String limittm;//整改期限
    public String dealway;//整改方式
    public String penalizeamount;//整改费用
    /**
     * Attachment number under which new rectification photos are uploaded; checkattachno plays
     * that role for acceptance photos.
     */
    public String attachno;
    public String checklevel;
    public List<AttachEntity> attach1;
    public List<AttachEntity> attach2;
    public List<AttachEntity> attach3;
    public String tblnam;
    public String pgmid;
    public String todolistno;//待办流水号,如果没有传-1
    //附件集合
    public  List<CheckRecordDetailItem> rows;
    public String checkattachno;
    public String changedesc;
}
