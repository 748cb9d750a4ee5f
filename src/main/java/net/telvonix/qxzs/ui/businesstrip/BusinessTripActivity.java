package net.telvonix.qxzs.ui.businesstrip;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "businesstripapply". The first commit holds nothing else of this module, so the screen is empty.
 */
public class BusinessTripActivity extends BaseActivity {}
