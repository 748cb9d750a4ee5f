package net.telvonix.qxzs.ui.dynamic;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "dynamic". The first commit holds nothing else of this module, so the screen is empty.
 */
public class DynamicHomeActivity extends BaseActivity {}
