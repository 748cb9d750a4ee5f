package net.telvonix.qxzs.ui.maintainceexecute;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "maintainexecute". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaintainExecuteListActivity extends BaseActivity {}
