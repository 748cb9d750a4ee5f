package net.telvonix.qxzs.ui.credit;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened from the profile's credit entry. The first commit holds nothing else of this screen, so it is empty.
 */
public class MyCreditActivity extends BaseActivity {}
