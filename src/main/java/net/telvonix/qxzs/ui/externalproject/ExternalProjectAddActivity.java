package net.telvonix.qxzs.ui.externalproject;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * 类描述：外委工程新增
 */
public class ExternalProjectAddActivity extends BaseActivity {
}
