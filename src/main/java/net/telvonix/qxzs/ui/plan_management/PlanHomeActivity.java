package net.telvonix.qxzs.ui.plan_management;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "planmanager". The first commit holds nothing else of this module, so the screen is empty.
 */
public class PlanHomeActivity extends BaseActivity {}
