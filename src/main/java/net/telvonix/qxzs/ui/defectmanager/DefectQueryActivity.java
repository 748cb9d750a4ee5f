package net.telvonix.qxzs.ui.defectmanager;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "defect_search". The first commit holds nothing else of this module, so the screen is empty.
 */
public class DefectQueryActivity extends BaseActivity {}
