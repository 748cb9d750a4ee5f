package net.telvonix.qxzs.ui.StatBoard;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "stat_board". The first commit holds nothing else of this module, so the screen is empty.
 */
public class StatBoardActivity extends BaseActivity {}
