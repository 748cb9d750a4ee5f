package net.telvonix.qxzs.ui.logistics;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the module key "logistics". The first commit holds nothing else of this module, so the screen is empty.
 */
public class LogisticsHomeActivity extends BaseActivity {}
