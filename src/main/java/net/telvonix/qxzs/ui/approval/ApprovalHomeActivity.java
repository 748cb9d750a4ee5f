package net.telvonix.qxzs.ui.approval;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "approval". The first commit holds nothing else of this module, so the screen is empty.
 */
public class ApprovalHomeActivity extends BaseActivity {
    /** Set by the caller before the screen starts; 0 from the home tile. */
    public static int type;
}
