/*
 * One row of CheckNoticeListNewResp; pkvalue opens CheckNoticeDetailNewActivity.
 */
package net.telvonix.qxzs.ui.checknotice.list;

public class CheckNoticeListNewBean {
	public String pkvalue;
	public String creater;
	public String createtime;
	public String status;
	public String title;
}
