package net.telvonix.qxzs.ui.jsmodule;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "zbfx". The first commit holds nothing else of this module, so the screen is empty.
 */
public class JsModuleActivity extends BaseActivity {}
