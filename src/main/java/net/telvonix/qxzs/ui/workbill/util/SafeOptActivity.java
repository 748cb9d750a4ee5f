/*
 * Shows one category's safety measures as a multi-choice list, each row checked where its EXEC_FLG
 * is "Y". Callers pass the items in "opt_items", the title in "TTK_SHT" and a "locked" flag. When
 * locked, which is the default, taps are undone and no result is set. Otherwise the header's "确定"
 * button writes each row's check state back into EXEC_FLG and returns the same list under
 * "opt_items".
 */
package net.telvonix.qxzs.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 安全措施执行情况：逐条勾选已执行的措施（locked 时只读），"确定" 以 opt_items 返回
 */
public class SafeOptActivity extends BaseActivity {
    private ArrayList<SafeOptBean.Item> items;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_opt);
        items = getIntent().getParcelableArrayListExtra("opt_items");
        // A missing extra becomes an empty list, so the adapter and the loops simply show no rows.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Without the extra the screen is read-only.
        final boolean locked = getIntent().getBooleanExtra("locked", true);

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("TTK_SHT"));

        // Names are added in item order, so list position i always refers to items.get(i), which
        // both check loops rely on.
        ArrayList<String> names = new ArrayList<>();
        for (SafeOptBean.Item item : items) {
            names.add(item.OPT_DSC);
        }
        listView = (ListView) findViewById(R.id.safe_opt_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < items.size(); i++) {
            // Any EXEC_FLG other than "Y", null included, shows as unchecked.
            listView.setItemChecked(i, "Y".equals(items.get(i).EXEC_FLG));
        }
        if (locked) {
            // 只读：点击不改变勾选
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView has already toggled the row when this runs, so the check is
                    // reset from the stored flag.
                    listView.setItemChecked(position, "Y".equals(items.get(position).EXEC_FLG));
                }
            });
            // Returning here skips the confirm button, so a locked screen finishes without a
            // result.
            return;
        }
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("确定");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    // Unchecked rows get "N" rather than keeping a null flag.
                    items.get(i).EXEC_FLG = listView.isItemChecked(i) ? "Y" : "N";
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("opt_items", items);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
