package net.telvonix.qxzs.ui.hr_trip.ui;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "hr_ccsq". The first commit holds nothing else of this module, so the screen is empty.
 */
public class TripListActivity extends BaseActivity {}
