package net.telvonix.qxzs.ui.externalproject;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * 类描述：外委工程日常
 */
public class ExternalProjectDailyActivity extends BaseActivity {
}
