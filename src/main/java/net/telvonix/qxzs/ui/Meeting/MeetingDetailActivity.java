package net.telvonix.qxzs.ui.Meeting;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by meeting notices. The first commit holds nothing else of this module, so the screen is empty.
 */
public class MeetingDetailActivity extends BaseActivity {}
