package net.telvonix.qxzs.ui.leave;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the module key "dynamics1". The first commit holds nothing else of this module, so the screen is empty.
 */
public class LeaveListActivity extends BaseActivity {}
