package net.telvonix.qxzs.ui.Daily;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "daily". The first commit holds nothing else of this module, so the screen is empty.
 */
public class DailyActivity extends BaseActivity {}
