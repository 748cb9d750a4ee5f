package net.telvonix.qxzs.ui.entry;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Base of the screens shown before the user is logged in.
 */
public class EntryBaseActivity extends BaseActivity {
}
