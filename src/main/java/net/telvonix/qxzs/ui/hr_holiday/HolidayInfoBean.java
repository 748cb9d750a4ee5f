package net.telvonix.qxzs.ui.hr_holiday;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class HolidayInfoBean {
}
