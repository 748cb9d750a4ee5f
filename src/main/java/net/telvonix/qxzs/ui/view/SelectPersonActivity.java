package net.telvonix.qxzs.ui.view;

import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.contact.MultiSelectPersonFragment;

/**
 * The person picker screen: the title of extra "title" over the colleagues list of
 * MultiSelectPersonFragment, which reads extra "type" (1 single, 2 multiple) and "ReturnObject",
 * and returns the picked people (userids, usernames, positions, cstnos, cstnames).
 */
public class SelectPersonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.select_person_container, new MultiSelectPersonFragment()).commit();
        }
    }
}
