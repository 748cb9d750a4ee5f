/*
 * Response for a check record detail with plan dates, leader, members, goal, plan, range and
 * requirement as text, plus attachments and item rows.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

public class CheckRecordDetailResp {
	public String result;
	public String tblnam;
	public String todolistno;
	public String pgmid;
	public String startdtm;
	public String enddtm;
	public String leader;
	public String member;
	public String goal;
	public String plan;
	public String range;
	public String require;
	public List<AttachEntity> attach;
	public List<CheckRecordDetailItem> rows;
}
