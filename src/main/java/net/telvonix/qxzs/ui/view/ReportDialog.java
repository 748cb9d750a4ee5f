/*
 * Builds an AlertDialog around a single EditText created on each call. Only the positive button
 * calls back, and it reads the text at that moment without trimming it.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import net.telvonix.qxzs.R;

/**
 * Asks for one line of text under a title; 确定 hands the text (possibly empty) to the request.
 */
public class ReportDialog {

    public interface ReportRequest {
        void request(String text);
    }

    public static void report(Activity activity, String title, final ReportRequest request) {
        final EditText edit = new EditText(activity);
        // Gives the edit box a resource id; Android views without an id do not save their text as
        // instance state.
        edit.setId(R.id.report_dialog_edit);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.request(edit.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
