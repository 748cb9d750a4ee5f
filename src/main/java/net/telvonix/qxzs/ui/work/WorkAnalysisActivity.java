package net.telvonix.qxzs.ui.work;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "work_analysis". The first commit holds nothing else of this module, so the screen is empty.
 */
public class WorkAnalysisActivity extends BaseActivity {}
