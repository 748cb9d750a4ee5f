package net.telvonix.qxzs.ui.hr_salary;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "hr_xzcx". The first commit holds nothing else of this module, so the screen is empty.
 */
public class SalaryQueryActivity extends BaseActivity {}
