package net.telvonix.qxzs.ui.workbill;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the work-permit home tiles. The first commit holds nothing else of this module, so the screen is empty.
 */
public class WorkBillListActivity extends BaseActivity {}
