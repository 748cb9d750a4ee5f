/*
 * Fragment base for lazy loading: lazyLoad runs only once the view is ready (after
 * onActivityCreated) and the fragment is marked visible. The check runs both from the visibility
 * setter and from onActivityCreated, so lazyLoad runs again each time the fragment becomes
 * visible. noVisible runs when the hint turns false, and dealData runs on pause while the activity
 * is finishing. Progress dialog calls are skipped once the host activity is gone or going.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class DeviceBaseFragment extends Fragment{

    protected ProgressDialog progressDialog = null;
    /**
     * True between onActivityCreated and onDestroyView; it keeps lazyLoad from running before the
     * view exists when the visibility setter fires first.
     */
    private boolean isPrepared = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {// fragment可见
            initPrepare();
        } else {
            noVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().isFinishing()) {
            dealData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;                                                  //页面已经对象化
        initPrepare();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    protected void dealData(){
    }

    protected void noVisible() {
//        fragment不可见时执行
    }

    private void initPrepare() {
        if (isPrepared && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected void lazyLoad(){
//      加载数据
    }

    protected void showProgressDialog(int messageResourceId) {
        showProgressDialog(getResources().getString(messageResourceId));
    }

    protected void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(message);
        // Showing is skipped while the activity is destroyed or finishing, and any exception from
        // show is only logged.
        if (!progressDialog.isShowing() && isWindowExist()) try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setProgressDialogMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    protected void closeProgressDialog() {
        // When the window is gone, the dialog reference is kept rather than cleared.
        if (progressDialog != null && isWindowExist()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    @SuppressLint("NewApi")
    private boolean isWindowExist(){
        // isDestroyed needs API level 17, hence the lint suppression above.
        return getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing();
    }
}
