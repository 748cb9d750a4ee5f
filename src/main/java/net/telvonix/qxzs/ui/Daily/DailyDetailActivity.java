package net.telvonix.qxzs.ui.Daily;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by report notices. The first commit holds nothing else of this module, so the screen is empty.
 */
public class DailyDetailActivity extends BaseActivity {}
