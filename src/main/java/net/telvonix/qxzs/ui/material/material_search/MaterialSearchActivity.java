package net.telvonix.qxzs.ui.material.material_search;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_search". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialSearchActivity extends BaseActivity {}
