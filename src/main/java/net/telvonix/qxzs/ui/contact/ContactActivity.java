package net.telvonix.qxzs.ui.contact;

import android.os.Bundle;

import net.telvonix.qxzs.util.Utils;

/**
 * The contacts tile: the company directory (OrgList) at the top level of the user's company.
 */
public class ContactActivity extends OrgList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("currNo", Utils.getOrgNo());
        getIntent().putExtra("level", "0");
        getIntent().putExtra("title", "通讯录");
        super.onCreate(savedInstanceState);
    }
}
