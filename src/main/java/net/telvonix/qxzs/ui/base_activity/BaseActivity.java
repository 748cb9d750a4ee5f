/*
 * Base activity for the app's screens, holding shared helpers for subclasses. It keeps ctx and
 * mActivity from onCreate and clears notifications on every resume. It also lazily creates a
 * progress dialog, sets up the action bar with an up arrow that acts as back, and builds date and
 * time wheel pickers from a TextView's text, shown in a bottom dialog. reqPermission requests
 * runtime permissions, remembers in SharedPreferences which were asked for, and reports the
 * outcome through the overridable reqPermissionResult.
 */
package net.telvonix.qxzs.ui.base_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.entry.FastLoginActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.wheel.AbWheelUtil;
import net.telvonix.qxzs.ui.wheel.AbWheelView;
import net.telvonix.qxzs.util.AppShortCutUtil;
import net.telvonix.qxzs.util.DateFormatUtil;

public class BaseActivity extends FragmentActivity {
    /**
     * Both point to this activity, but only after onCreate has run, so subclasses should use them
     * after calling super.onCreate.
     */
    protected Context ctx;
    protected Activity mActivity;
    /**
     * Created on first show and set to null on close, so the next show after a close builds a new
     * dialog.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppShortCutUtil.clearNotification(this);
    }

    private void redirectToGestureLogin() {
        Intent intent = getRedirectIntent(FastLoginActivity.class);
        // Finishing first means this screen is not left behind the login screen that opens next.
        finish();
        startActivity(intent);
    }


    public Intent getRedirectIntent(Class<? extends Object> clazz) {
        Intent intent = new Intent(this, clazz);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean showBack;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves as back and consumes the event; every other item goes to
                // the superclass.
                super.onBackPressed();
                showBack = true;
                break;

            default:
                showBack = super.onOptionsItemSelected(item);
                break;
        }
        return showBack;
    }

    protected void hideSoftInputView() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected void initActionBar() {
        initActionBar(null);
    }

    protected void initActionBar(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // A null title keeps whatever title the action bar already has; with no action bar in
            // the theme, nothing is changed.
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initActionBar(int id) {
        initActionBar(getString(id));
    }

    /**
     * Empty hook, called from onRequestPermissionsResult with the outcome of a request; subclasses
     * override it to react.
     */
    public void reqPermissionResult(boolean isAllGranted, String[] permission, int requestCode) {

    }

    protected void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void toast(Exception ex) {
        // A null exception shows nothing.
        if (ex != null) {
            toast(ex.getMessage());
        }
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // An existing dialog is reused, so repeated calls only change the message.
        progressDialog.show(msg);
    }

    protected void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show(getString(resId));
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void toast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    protected boolean filterException(Exception e) {
        if (e != null) {
            e.printStackTrace();
            Log.d("filterException", "filterException");
            // Returns true only when there is no exception, so callers go on with the result only
            // on true.
            return false;
        }
        return true;
    }

    /**
     * 设置透明状态栏和导航栏
     */
    private void hideHeader() {
        // The translucent flags exist from API 19 (KITKAT), so older devices keep the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    //wheel begin
    public Dialog mDialog;
    /**
     * Keeps the last non-null view passed to showWheelDialog, so a call with null shows the same
     * content again.
     */
    public View mDialogView;

    /**
     * Starts the wheels from the date, or date and time, already in textView; in date-only mode
     * the hour and minute come from the current time. Parts that are missing or not numeric make
     * Integer.valueOf or the array index throw.
     */
    public void initWheelDefaultDate(View view, TextView textView, boolean showOnlyDate) {

        Calendar c = Calendar.getInstance();
        int year;
        year = c.get(Calendar.YEAR);
        int year2 = year - 50;
        final int month;
        // Calendar.MONTH counts from 0, so 1 is added to get 1–12.
        month = c.get(Calendar.MONTH) + 1;
        final int day;
        day = c.get(Calendar.DATE);

        final int hours;
        hours = c.get(Calendar.HOUR_OF_DAY);
        final int mins;
        mins = c.get(Calendar.MINUTE);

        final int year3;
        final int month2;
        final int day2;
        final int hours2;
        final int mins2;
        if (showOnlyDate) {
            String date = DateFormatUtil
                    .formatWithoutMh(textView.getText().toString());
            String[] detail = date.split("-");
            year3 = Integer.valueOf(detail[0]);
            month2 = Integer.valueOf(detail[1]);
            day2 = Integer.valueOf(detail[2]);
            hours2 = hours;
            mins2 = mins;
        } else {
            String tempdate = textView.getText().toString();
            if (!tempdate.contains("时")) {
                // Text without "时" gets a midnight time added, so the later split on space always
                // yields a time part.
                tempdate = tempdate + " 00时00分";
            }
            String date = DateFormatUtil.formatWithMh(tempdate);
            String[] detail = date.split(" ");
            String[] yymmdd = detail[0].split("-");
            String[] hhmm = detail[1].split(":");

            year3 = Integer.valueOf(yymmdd[0]);
            month2 = Integer.valueOf(yymmdd[1]);
            day2 = Integer.valueOf(yymmdd[2]);
            hours2 = Integer.valueOf(hhmm[0]);
            mins2 = Integer.valueOf(hhmm[1]);
        }
        AbWheelView mWheelViewY = (AbWheelView) view
                .findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) view
                .findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) view
                .findViewById(R.id.wheelView3);
        Button confirm_btn = (Button) view.findViewById(R.id.btn_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.btn_cancel);
        if (showOnlyDate) {
            AbWheelUtil.initWheelDefaultDatePicker(this, textView, mWheelViewY,
                    mWheelViewM, mWheelViewD, confirm_btn, cancel_btn, year3,
                    month2, day2, year3 - 50, 120, false);// 设置默认值
        } else {
            AbWheelUtil.initWheelTimePicker(this, textView, mWheelViewY,
                    mWheelViewM, mWheelViewD, confirm_btn, cancel_btn, year3,
                    month2, day2, hours2, mins2, false, false);


        }

    }

    /**
     * 按文本中的日期时间初始化滚轮，文本为空时使用当前时间
     */
    public void initAllDayView(View view, TextView textView) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        int hours = c.get(Calendar.HOUR_OF_DAY);
        int mins = c.get(Calendar.MINUTE);

        String date = textView.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            String[] detail = date.split(" ");
            String[] ymd = detail[0].split("-");

            // Only text with a part after the space supplies hour and minute; date-only text
            // starts the time wheels at 00:00.
            if (detail.length == 2) {
                String[] hm = detail[1].split(":");
                hours = Integer.valueOf(hm[0]);
                mins = Integer.valueOf(hm[1]);

            } else {

                hours = 0;
                mins = 0;

            }

            year = Integer.valueOf(ymd[0]);
            month = Integer.valueOf(ymd[1]);
            day = Integer.valueOf(ymd[2]);
        }

        AbWheelView mWheelViewY = (AbWheelView) view
                .findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) view
                .findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) view
                .findViewById(R.id.wheelView3);
        Button confirm_btn = (Button) view.findViewById(R.id.btn_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.btn_cancel);

        AbWheelUtil.initWheelTimePicker(this, null, textView, mWheelViewY,
                mWheelViewM, mWheelViewD, confirm_btn, cancel_btn, year, month,
                day, hours, mins, false, false);
    }

    public void showWheelDialog(View view) {
        if (view != null) {
            mDialogView = view;
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Overrides the MATCH_PARENT width with the screen width in pixels, so the wheel content
        // spans the whole display.
        lp.width = dm.widthPixels;
        mDialogView.setLayoutParams(lp);

        // The dialog is built once and reused; each show swaps in mDialogView as its content.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.dialog_style_for_wheel);
            mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        }
        mDialog.setContentView(mDialogView);
        mDialog.show();
    }
    //wheel end

    /**
     * 权限获取
     */
    private final int REQUEST_PERMISSION = 100;

    public boolean reqPermission(final String[] permission) {
        // Uses the default code 100, which is the code reqPermissionResult then receives.
        return reqPermission(permission, REQUEST_PERMISSION);
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it returns false and
     * either shows a settings prompt or starts a system request whose answer arrives later through
     * reqPermissionResult.
     */
    public boolean reqPermission(final String[] permission, int requestCode) {
        List<String> needRequestPermissinList = new ArrayList<>();
        boolean neverAsk = false;
        // The permissions this app has asked for before.
        SharedPreferences asked = getSharedPreferences("permission", MODE_PRIVATE);
        for (String permis : permission) {
            boolean hasP = ContextCompat.checkSelfPermission(this, permis) == PackageManager.PERMISSION_GRANTED;
            if (!hasP) {
                needRequestPermissinList.add(permis);
                // The system reports no rationale both before a first request and after "don't ask
                // again"; only a permission asked for before can be the second case.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permis) && asked.getBoolean(permis, false)) {
                    neverAsk = true;
                }
            }
        }

        if (needRequestPermissinList.size() == 0) {
            return true;
        }

        // The settings prompt appears only for a single-permission call; with several permissions
        // the system request is made even if one was refused for good.
        if (neverAsk && permission.length == 1) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前操作所需权限已被禁止。\n\n请点击\"设置\"-\"权限\"-打开所需权限。")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens this app's own details page in system settings, where the user
                            // can turn the permission back on.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .show();
            return false;
        }

        // Marked before the request, so that on a later call a missing rationale shows the
        // permission was refused for good rather than never asked.
        for (String permis : needRequestPermissinList) {
            asked.edit().putBoolean(permis, true).apply();
        }
        ActivityCompat.requestPermissions(this, needRequestPermissinList.toArray(new String[needRequestPermissinList.size()]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = true;
        // An empty results array, as in an interrupted request, leaves isAllGranted true.
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }
        }
        reqPermissionResult(isAllGranted, permissions, requestCode);
    }
}
