/*
 * Variant of the train bill info screen that uses the second layout. Before the base setup runs,
 * it sets both the agree and the end signature labels to the same string resource and tags their
 * value views with AGREE_CL_ID and AUDIT_CL_ID. It also opens SafeOptActivity for a chosen safety
 * option row.
 */
package net.telvonix.qxzs.ui.trainbill;

import android.content.Intent;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.workbill.util.SafeOptActivity;

public class TrainBillNdActivity extends TrainBillInfoActivity{

    @Override
    int getLayoutId() {
        return R.layout.activity_trainbill_second;
    }

    @Override
    void initView() {
        TextView agrLabelTxt = (TextView)findViewById(R.id.agree_dl_label_text);
        TextView agrTxt = (TextView)findViewById(R.id.agree_dl_text);
        TextView endLabelTxt = (TextView)findViewById(R.id.end_dl_label_text);
        TextView endTxt = (TextView)findViewById(R.id.end_dl_text);
        agrLabelTxt.setText(R.string.label_train_bill_unit_dl_sign);
        endLabelTxt.setText(R.string.label_train_bill_unit_dl_sign);
        agrTxt.setTag("AGREE_CL_ID");
        endTxt.setTag("AUDIT_CL_ID");
        // The tags are set before super.initView, so the base setup finds them already in place on
        // these views.
        super.initView();
    }

    @Override
    void turnToSafeActivity(int position) {
        // Opens the safe-option editor for the item at position. It is locked unless firSta is
        // "01", and the result comes back with REQUEST_SAFE_OPT.
        Intent intent = new Intent(TrainBillNdActivity.this,SafeOptActivity.class);
        intent.putExtra("TTK_SHT", refrence.getSAFE_OPT().get(position).TTK_SHT);
        intent.putExtra("TTKTYP_NO", refrence.getSAFE_OPT().get(position).TTKTYP_NO);
        intent.putParcelableArrayListExtra("opt_items", refrence.getSAFE_OPT().get(position).safeOptItems);
        intent.putExtra("type", "01");
        intent.putExtra("locked",!"01".equals(firSta));
        startActivityForResult(intent, REQUEST_SAFE_OPT);
    }
}
