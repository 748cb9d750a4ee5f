package net.telvonix.qxzs.ui.claim;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tiles "fybx" and "bggl". The first commit holds nothing else of this module, so the screen is empty.
 */
public class ExpenseClaimActivity extends BaseActivity {}
