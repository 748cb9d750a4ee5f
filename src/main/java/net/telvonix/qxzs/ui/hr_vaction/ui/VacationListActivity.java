package net.telvonix.qxzs.ui.hr_vaction.ui;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "hr_xjsq". The first commit holds nothing else of this module, so the screen is empty.
 */
public class VacationListActivity extends BaseActivity {}
