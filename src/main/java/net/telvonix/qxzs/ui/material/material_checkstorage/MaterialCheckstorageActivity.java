package net.telvonix.qxzs.ui.material.material_checkstorage;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_checkstorage". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialCheckstorageActivity extends BaseActivity {}
