package net.telvonix.qxzs.ui.checknotice.range;

/**
 * One selectable range; pkvalue and name are returned to the caller.
 */
public class RangeListBean {
	public String pkvalue;
	public String name;
	public String id;
	public String note;
}
