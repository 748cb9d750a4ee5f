/*
 * Shows one tab of paged train bills for a given query type, loads pages through WorkbillReqUtil
 * and opens TrainBillInfoActivity for a tapped row. newInstance stores the query type, tkpId,
 * pgmId and the number looked up from TypeMapData.pgm_map in the arguments. initData reads them
 * back and registers with EventBus, and destroyViewAndEvents unregisters. onUserFirstVisible
 * performs the actual load; onRefresh, onLoadMore and a FlowSubmitEvent all reuse it after
 * adjusting page.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.http.util.parser.ParseCallback;
import net.telvonix.qxzs.http.util.request.WorkbillReqUtil;
import net.telvonix.qxzs.ui.approval.FlowSubmitEvent;
import net.telvonix.qxzs.ui.base_activity.BaseLzFragment;
import net.telvonix.qxzs.ui.trainbill.bean.TrainBillListBean;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.xlist.XListView;
import net.telvonix.qxzs.ui.workbill.TypeMapData;
import net.telvonix.qxzs.util.Utils;

public class TrainBillListFragment extends BaseLzFragment implements XListView.IXListViewListener {

    XListView xListView;
    TrainBillListAdapter listAdapter;
    static final String PGM_ID = "pgmId";
    static final String QUERY_TYP = "queryTyp";
    static final String TKP_ID = "tkpId";
    static final String TYP_NO = "firNo";

    CustomProgressDialog progressDialog;

    WorkbillReqUtil reqUtil;

    String pgmId;

    String queryTyp;

    String tkpId;

    String typNo;

    int page = 1;
    int limit = 15;

    public static TrainBillListFragment newInstance(String typ, String tkpId, String pgmId) {
        Bundle args = new Bundle();
        args.putString(QUERY_TYP, typ);
        // The type number is resolved once from tkpId at creation and carried in the arguments,
        // rather than looked up again on each load.
        String typNo = TypeMapData.pgm_map.optString(tkpId);
        args.putString(TKP_ID, tkpId);
        args.putString(TYP_NO, typNo);
        args.putString(PGM_ID, pgmId);
        TrainBillListFragment fragment = new TrainBillListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onUserFirstVisible() {
        // Any dialog from an earlier request is dismissed before a new one is created, so repeated
        // refreshes do not stack dialogs.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.show();
        reqUtil.getTrainBillList(page, limit, queryTyp, typNo, new ParseCallback<List<TrainBillListBean>>() {
            @Override
            public void complete(Exception e, List<TrainBillListBean> trainBillListBeen) {
                // Rows are applied first, replacing the list on page 1 and appending on later
                // pages; the error is handled only after the indicators are stopped.
                if (page == 1)
                    listAdapter.setObjects(trainBillListBeen);
                else
                    listAdapter.addObjects(trainBillListBeen);
                loadFinish();
                if (e != null) {
                    // Rolls back the increment from onLoadMore so the same page is asked for next
                    // time; page never drops below 1.
                    if (page > 1) page--;
                    Utils.showCustomToast(getContext(), e.getMessage());
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        reqUtil = new WorkbillReqUtil();

        Bundle bundle = getArguments();
        if (bundle != null) {
            queryTyp = bundle.getString(QUERY_TYP);
            typNo = bundle.getString(TYP_NO);
            pgmId = bundle.getString(PGM_ID);
            tkpId = bundle.getString(TKP_ID);
        }
        // This registration pairs with the unregister in destroyViewAndEvents; while registered,
        // any posted FlowSubmitEvent reloads page 1 of this tab.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void destroyViewAndEvents() {
        super.destroyViewAndEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.common_xlist_fragment;
    }

    @Override
    protected void initViewAndEvents(View view) {
        listAdapter = new TrainBillListAdapter();
        xListView = (XListView) view.findViewById(R.id.common_xlistview);
        xListView.setAdapter(listAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before lookup, so list position 1 maps to
                // adapter row 0; taps that yield no row are skipped.
                TrainBillListBean billListBean = listAdapter.getItem(position - 1);
                if (billListBean != null) {
                    TrainBillInfoActivity.gotoTrainBillInfo(getActivity(), tkpId, billListBean.FIR_NO, pgmId, billListBean.TODONO, billListBean.isDraft(), billListBean.FIR_STA);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        onUserFirstVisible();
    }

    @Override
    public void onLoadMore() {
        page++;
        onUserFirstVisible();
    }

    /**
     * EventBus calls this method by its onEvent name for each posted FlowSubmitEvent, so every tab
     * registered at that moment reloads from page 1.
     */
    public void onEvent(FlowSubmitEvent event) {
        onRefresh();
    }

    /**
     * Dismisses the dialog created in onUserFirstVisible, so it depends on that method having run
     * first.
     */
    private void loadFinish() {
        progressDialog.dismiss();
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

}
