package net.telvonix.qxzs.ui.material.material_instorage_analysis;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_instorage_analysis". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialInstorageAnalysisListActivity extends BaseActivity {}
