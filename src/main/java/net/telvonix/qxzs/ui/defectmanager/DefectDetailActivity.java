package net.telvonix.qxzs.ui.defectmanager;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by defect notices. The first commit holds nothing else of this module, so the screen is empty.
 */
public class DefectDetailActivity extends BaseActivity {}
