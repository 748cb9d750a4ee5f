package net.telvonix.qxzs.ui.material.material_instorage;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_instorage". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialInstorageActivity extends BaseActivity {}
