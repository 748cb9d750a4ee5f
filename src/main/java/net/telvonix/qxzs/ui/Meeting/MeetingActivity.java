package net.telvonix.qxzs.ui.Meeting;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "meeting". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MeetingActivity extends BaseActivity {}
