package net.telvonix.qxzs.ui.hr_holiday;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "hr_jqcx". The first commit holds nothing else of this module, so the screen is empty.
 */
public class HolidayQueryActivity extends BaseActivity {}
