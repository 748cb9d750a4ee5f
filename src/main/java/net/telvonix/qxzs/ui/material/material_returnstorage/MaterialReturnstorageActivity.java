package net.telvonix.qxzs.ui.material.material_returnstorage;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_returnstorage". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialReturnstorageActivity extends BaseActivity {}
