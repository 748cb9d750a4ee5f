package net.telvonix.qxzs.ui.filemanager_activity;

import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * Opened by the home tile "filemanager". The first commit holds nothing else of this module, so the screen is empty.
 */
public class MainFolderActivity extends BaseActivity {}
