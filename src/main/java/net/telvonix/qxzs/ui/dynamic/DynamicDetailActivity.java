package net.telvonix.qxzs.ui.dynamic;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by schedule notices. The first commit holds nothing else of this module, so the screen is empty.
 */
public class DynamicDetailActivity extends BaseActivity {}
