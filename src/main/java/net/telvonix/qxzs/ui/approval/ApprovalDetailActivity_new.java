package net.telvonix.qxzs.ui.approval;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by workflow notices. The first commit holds nothing else of this module, so the screen is empty.
 */
public class ApprovalDetailActivity_new extends BaseActivity {}
