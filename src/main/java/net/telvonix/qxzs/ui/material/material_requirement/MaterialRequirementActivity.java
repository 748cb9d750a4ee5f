package net.telvonix.qxzs.ui.material.material_requirement;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "material_requirement". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MaterialRequirementActivity extends BaseActivity {}
