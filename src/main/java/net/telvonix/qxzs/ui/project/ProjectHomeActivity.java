package net.telvonix.qxzs.ui.project;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the module key "project". The first commit holds nothing else of this module, so the screen is empty.
 */
public class ProjectHomeActivity extends BaseActivity {}
