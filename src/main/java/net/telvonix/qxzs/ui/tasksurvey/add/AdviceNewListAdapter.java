/*
 * Shows an editable list of advice entries in a recycler, one card per
 * TaskSurveyDetailBean.AdvicesBean, and writes each keystroke straight back into that bean, so the
 * adapter's data list always holds the current form text. Deleting an entry goes through a confirm
 * dialog, which removes it from the data and records its non-empty pkvalue in deletedMxs.
 * getDeletedMxs later turns those keys into one comma-separated string. Tapping the summary label
 * passes the row position and flag "1" to the registered listener.
 */
package net.telvonix.qxzs.ui.tasksurvey.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.tasksurvey.detail.TaskSurveyDetailBean;
import net.telvonix.qxzs.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.qxzs.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public class AdviceNewListAdapter extends BaseRecyclerAdapter<TaskSurveyDetailBean.AdvicesBean, AdviceNewListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItem(int position,String flag);
    }

    private OnItemClickListener listener;

    /**
     * Keys of removed entries, in deletion order. Only addDelMx adds to it, and nothing in this
     * class clears it.
     */
    List<String> deletedMxs = new ArrayList<>();


    public AdviceNewListAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.activity_task_survey_add_advice_item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * The message numbers entries from 1, so pos 0 shows as entry 1. The bean is read when the
     * dialog opens, not when it is confirmed.
     */
    public void showDeleteDialog(Context context, final int pos){
        final TaskSurveyDetailBean.AdvicesBean bean = getItem(pos);
        new AlertDialog.Builder(context)
                .setMessage("删除发现问题及建议"+(pos+1))
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry captured when the dialog opened is removed by object, so a
                        // shifted or already removed entry is not affected.
                        if (!getData().remove(bean)) return;
                        // The key is recorded only after a successful removal. A second confirm on
                        // a stale dialog therefore records nothing twice.
                        addDelMx(bean.getPkvalue());
                        // A full refresh rebinds every row, so the titles renumber and each click
                        // listener captures its new position.
                        notifyDataSetChanged();
                    }
                }).create().show();

    }

    /**
     * For keys ["a","b"] this returns "a,b". With no deletions it returns "".
     */
    public String getDeletedMxs() {
        StringBuilder sb = new StringBuilder();
        for ( String mxno : deletedMxs) {
            sb.append(mxno).append(",");
        }
        if(sb.length()>0){
            // Drops the trailing comma left by the loop.
            sb= sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    private void addDelMx(String mxno){
        // Keys that are null or empty are not recorded.
        if(!TextUtils.isEmpty(mxno))
            deletedMxs.add(mxno);
    }

    class ViewHolder extends BaseRecyclerVH<TaskSurveyDetailBean.AdvicesBean> {
        TextView titleTextView;
        TextView deleteTextView;
        EditText summaryTxt;
        TextView summaryLabelTxt;
        EditText adviceTxt;
        /**
         * The current watchers are kept so they can be detached on the next bind of this recycled
         * holder.
         */
        private TextWatcher watcherSummary;
        private TextWatcher watcherAdvice;

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            titleTextView = (TextView) itemView.findViewById(R.id.task_advice_title);
            deleteTextView = (TextView) itemView.findViewById(R.id.task_advice_delete);
            summaryTxt = (EditText) itemView.findViewById(R.id.activity_task_advice_summaryText);
            summaryLabelTxt = (TextView) itemView.findViewById(R.id.activity_task_advice_summaryLabel);
            adviceTxt = (EditText) itemView.findViewById(R.id.activity_task_adviceText);
        }

        @Override
        public void bindVH(final Context context, final TaskSurveyDetailBean.AdvicesBean item, final int position) {
            // Title number is position + 1, so the row at position 0 reads "(1)".
            titleTextView.setText("发现问题及建议(" + (position + 1) + ")");
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position from the last bind. It stays current because each
                    // deletion triggers a full rebind.
                    showDeleteDialog(context,position);
                }
            });
            summaryLabelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)
                        listener.onItem(position,"1");
                }
            });
            // The old watcher must be removed before setText. Otherwise setText would fire it and
            // copy this item's text into the bean this holder showed before.
            summaryTxt.removeTextChangedListener(watcherSummary);
            summaryTxt.setText(item.getSummary());
            // The new watcher is tied to this item and stored so the next bind can detach it.
            summaryTxt.addTextChangedListener(watcherSummary = new SimpleTextWatcher (){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.setSummary(s.toString());
                }
            });

            // Same detach, fill and reattach order as the summary field, for the same reason.
            adviceTxt.removeTextChangedListener(watcherAdvice);
            adviceTxt.setText(item.getAdvice());
            adviceTxt.addTextChangedListener(watcherAdvice = new SimpleTextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.setAdvice(s.toString());
                }
            });
        }
    }
}
