/*
 * Variant of the train bill info screen for the first layout, which TrainBillListActivity picks
 * for a single pgmId. It opens SafeOptActivity for a safety option row the same way the other
 * variant does. It can also add five measurement rows whose views are registered with the view
 * manager under the tags SCA_VAL, SCA_DTM and SCA_USR, numbered 1 to 5.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.workbill.util.SafeOptActivity;

public class TrainBillStActivity extends TrainBillInfoActivity {

    /**
     * Static map from TTKTYP_NO to a list of state codes, filled once in the static block below;
     * keys "10201" and "10711" share the same list instance.
     */
    static Map<String,List<String>> safeStaMap = new HashMap<>();

    static {
        List<String> dh1Sta = Arrays.asList("01", "02");
        safeStaMap.put("10201",dh1Sta);
        safeStaMap.put("10711",dh1Sta);
        List<String> dh2Sta = Arrays.asList("20", "03","14");
        safeStaMap.put("11221",dh2Sta);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_trainbill_first;
    }

    @Override
    void initView() {
        super.initView();
    }

    @Override
    void turnToSafeActivity(int position) {
        // The row's type number is read once and used both as the map key and as the TTKTYP_NO
        // extra.
        String ttkTypNo = refrence.getSAFE_OPT().get(position).TTKTYP_NO;
        List<String> list = safeStaMap.get(ttkTypNo);
        Intent intent = new Intent(TrainBillStActivity.this, SafeOptActivity.class);
        intent.putExtra("TTK_SHT", refrence.getSAFE_OPT().get(position).TTK_SHT);
        intent.putExtra("TTKTYP_NO",ttkTypNo);
        intent.putParcelableArrayListExtra("opt_items", refrence.getSAFE_OPT().get(position).safeOptItems);
        intent.putExtra("type", "01");
        // The editor is locked unless the bill state is "01", and the result returns with
        // REQUEST_SAFE_OPT.
        intent.putExtra("locked",!"01".equals(firSta));
        startActivityForResult(intent, REQUEST_SAFE_OPT);
    }

    private void addMeasureItem() {
        // Each pass builds one row numbered index = i + 1; for example, i = 0 gives the tags
        // SCA_VAL1, SCA_DTM1 and SCA_USR1 and the title 测量(1).
        for(int i=0;i<5;i++){
            int index = i+1;
            String valTag = "SCA_VAL" + index;
            String dtmTag = "SCA_DTM" + index;
            String usrTag = "SCA_USR" + index;
            LinearLayout measureView = (LinearLayout) getLayoutInflater().inflate(R.layout.trainbill_measure_item,null);
            TextView titleTxt = (TextView) measureView.findViewById(R.id.measure_title);
            EditText valEt = (EditText) measureView.findViewById(R.id.trainbill_sca_val);
            TextView dtmTxt = (TextView) measureView.findViewById(R.id.trainbill_sca_dtm);
            EditText usrEt = (EditText) measureView.findViewById(R.id.trainbill_sca_usr);

            titleTxt.setText("测量("+index+")");
            valEt.setTag(valTag);
            dtmTxt.setTag(dtmTag);
            usrEt.setTag(usrTag);

            ViewGroup parentLayout = (ViewGroup) rootView.findViewById(R.id.trainbill_measure_layout);
            parentLayout.addView(measureView);

            // Each view is stored in the view manager's map under its tag, so its value can be
            // reached by that field name; the whole row is then passed to blockAllChildView.
            viewManager.getViewArrayMap().put(valTag,valEt);
            viewManager.getViewArrayMap().put(dtmTag,dtmTxt);
            viewManager.getViewArrayMap().put(usrTag,usrEt);
            viewManager.blockAllChildView(measureView);
        }

    }

}
