package net.telvonix.qxzs.ui.material.material_storage_analysis;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_storage_analysis". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialStorageListActivity extends BaseActivity {}
