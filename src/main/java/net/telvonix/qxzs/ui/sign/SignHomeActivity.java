package net.telvonix.qxzs.ui.sign;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "sign". The first commit holds nothing else of this module, so the screen is empty.
 */
public class SignHomeActivity extends BaseActivity {}
