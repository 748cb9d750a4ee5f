/*
 * Shows one record's basic details in a fragment. The id given to newInstance travels through the
 * argument bundle, is read back in initData, and is posted with the user and organisation ids to a
 * service in initEvents. onActivityCreated runs initData, initViews and initEvents in that order,
 * because the request needs the id and the reply handler writes into the text views that initViews
 * looks up. The JSON reply is mapped onto a BasicInfoBean, and setData copies each displayed field
 * into its matching text view.
 */
package net.telvonix.qxzs.ui.grave_danger.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONObject;

public class BasicInfoFragment extends NewBaseFragment {

  private  String dangerno;
  private TextView dangernameTxt;
  private TextView locationTxt;
  private TextView dateTxt;
  private TextView dangerateTxt;
  private TextView estimateTxt;
  private TextView scaleTxt;
  private TextView distanceTxt;
  private TextView deptnameTxt;
  private TextView dutyerTxt;

  /**
   * The id goes into the arguments bundle rather than a field, so it is still there when the
   * system recreates the fragment.
   */
  public static BasicInfoFragment newInstance(String dangerno) {
    Bundle args = new Bundle();
    args.putString("dangerno",dangerno);
    BasicInfoFragment fragment = new BasicInfoFragment();
    fragment.setArguments(args);
    return fragment;
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_grave_danger_basic_info, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData();
    initViews();
    initEvents();
  }

  /**
   * Leaves dangerno null when no arguments were set.
   */
  protected void initData() {
    Bundle bundle=getArguments();
    if(bundle!=null){
      dangerno=bundle.getString("dangerno");
    }
  }

  protected void initViews() {
    // getView returns the layout inflated in onCreateView, which already exists by
    // onActivityCreated; the check only guards the lookups.
    if(getView()!=null){
      dangernameTxt = (TextView) getView().findViewById(R.id.dangername);
      locationTxt= (TextView) getView().findViewById(R.id.location);
      dateTxt= (TextView) getView().findViewById(R.id.date);
      dangerateTxt= (TextView) getView().findViewById(R.id.dangerate);
      estimateTxt= (TextView) getView().findViewById(R.id.estimate);
      scaleTxt= (TextView) getView().findViewById(R.id.scale);
      distanceTxt= (TextView) getView().findViewById(R.id.distance);
      deptnameTxt= (TextView) getView().findViewById(R.id.deptname);
      dutyerTxt= (TextView) getView().findViewById(R.id.dutyer);
    }
  }
  /**
   * Most recent parsed reply, replaced on each successful response.
   */
  BasicInfoBean infoBean;
  protected void initEvents() {
    // Both onSuccess and onFailure close this dialog, so every completed request dismisses it.
    showProgressDialog("");
    HttpUtils httpUtils = new HttpUtils();
    RequestParams params=new RequestParams();
    params.addBodyParameter("userid", Utils.getUserId());
    params.addBodyParameter("orgno",Utils.getOrgNo());
    params.addBodyParameter("dangerno",dangerno);
    // The callback runs after the request completes, by which time initViews has already assigned
    // the text views that setData writes to.
    httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveDangerInfo"), params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.i("abc", responseInfo.result);
        closeProgressDialog();
        try {
          // A malformed body throws here. The failure message is shown and setData is not
          // called.
          JSONObject object = new JSONObject(responseInfo.result);
          // The body is first parsed by org.json and then re-serialised, so fastjson only receives
          // text that org.json accepted.
          infoBean = JSON.parseObject(object.toString(),BasicInfoBean.class);
          setData(infoBean);
        }catch (Exception e) {
          e.printStackTrace();
          toast(R.string.request_failed);
        }
      }

      @Override
      public void onFailure(HttpException e, String s) {
        closeProgressDialog();
        toast(R.string.request_failed);
      }
    });
  }

  /**
   * Only display fields are copied here; result, deptid and dutyid are not shown.
   */
  public void setData(BasicInfoBean basicInfoBean) {
    dangernameTxt.setText(basicInfoBean.getDangername());
    locationTxt.setText(basicInfoBean.getLocation());
    dateTxt.setText(basicInfoBean.getDate());
    dangerateTxt.setText(basicInfoBean.getDangerate());
    estimateTxt.setText(basicInfoBean.getEstimate());
    scaleTxt.setText(basicInfoBean.getScale());
    distanceTxt.setText(basicInfoBean.getDistance());
    deptnameTxt.setText(basicInfoBean.getDeptname());
    dutyerTxt.setText(basicInfoBean.getDutyer());
  }
}
