/*
 * Shows this week's key safety work: a title, a remark and a numbered list of content rows.
 * goActivity puts a SafeWorkBean into the Intent under the key "safeWorkBean", and onCreate reads
 * it back under the same key. initView then fills the header and text views and hands the bean's
 * rows to a ProducationSafeWorkListAdapter.
 */
package net.telvonix.qxzs.ui.expand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * 生产概览 -》 本周重点安全工作
 */

public class ProducationOverviewSafeWorkActivity extends BaseActivity {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.tv_safe_work_title)
    TextView tv_safe_work_title;
    @InjectView(R.id.tv_safe_work_parent_remark)
    TextView tv_parent_remark;
    @InjectView(R.id.listview_safe_work)
    ListView listview;

    private ProducationSafeWorkListAdapter mAdapter;
    private List<ProductRequestResult.ContentRowsBean> adapterList = new ArrayList<>();
    private ProductRequestResult.SafeWorkBean safeWorkBean;

    /**
     * The bean is passed as a Serializable extra, so it and its rows must stay Serializable.
     */
    public static void goActivity(Context context, ProductRequestResult.SafeWorkBean safeWorkBean) {
        Intent intent = new Intent(context, ProducationOverviewSafeWorkActivity.class);
        intent.putExtra("safeWorkBean", safeWorkBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_work);
        // Must run after setContentView, because the injected views are looked up in the layout
        // that call sets.
        ButterKnife.inject(this);

        safeWorkBean = (ProductRequestResult.SafeWorkBean) getIntent().getSerializableExtra("safeWorkBean");
        // Replaces the initial empty list with the bean's own row list, so the adapter shows
        // exactly those rows.
        adapterList = safeWorkBean.getContentrows();
        initView();
    }

    private void initView() {
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("本周重点安全工作");

        tv_safe_work_title.setText(safeWorkBean.getTitle());
        // An empty or null remark is shown as "无" rather than as a blank line.
        tv_parent_remark.setText(TextUtils.isEmpty(safeWorkBean.getRemark()) ? "无" : safeWorkBean.getRemark());
        // The adapter is attached before it receives its rows; setObjects supplies them afterward.
        listview.setAdapter(mAdapter = new ProducationSafeWorkListAdapter(this));
        mAdapter.setObjects(adapterList);
    }
}
