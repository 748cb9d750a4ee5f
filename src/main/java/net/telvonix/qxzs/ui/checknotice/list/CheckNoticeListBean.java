/*
 * One row of CheckNoticeListResp; tapping a row opens its detail screen by pkvalue.
 */
package net.telvonix.qxzs.ui.checknotice.list;

public class CheckNoticeListBean {
	public String pkvalue;
	public String name;
	public String state;
	public String builddtm;
}
