package net.telvonix.qxzs.ui.print;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the module key "print". The first commit holds nothing else of this module, so the screen is empty.
 */
public class PrintListActivity extends BaseActivity {}
