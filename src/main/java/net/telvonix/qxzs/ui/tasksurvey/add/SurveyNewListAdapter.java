/*
 * Shows an editable list of observation entries in a recycler, one card per
 * TaskSurveyDetailBean.SurveysBean, and copies every edit of the content and description fields
 * back into that bean. The adapter's data therefore doubles as the form state read when saving. A
 * confirmed delete removes the entry and keeps its non-empty pkvalue in deletedMxs, and
 * getDeletedMxs joins those keys with commas. Tapping the content label reports the row position
 * with flag "0" to the listener.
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

public class SurveyNewListAdapter extends BaseRecyclerAdapter<TaskSurveyDetailBean.SurveysBean, SurveyNewListAdapter.ViewHolder> {



    public interface OnItemClickListener {
        void onItem(int position,String flag);
    }

    private OnItemClickListener listener;

    /**
     * Removed entry keys in deletion order. They are added only through addDelMx and never cleared
     * in this class.
     */
    List<String> deletedMxs = new ArrayList<>();

    public SurveyNewListAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.activity_task_survey_add_observe_item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * The dialog text counts from 1, so pos 2 shows as entry 3. The bean is fixed when the dialog
     * opens.
     */
    public void showDeleteDialog(Context context, final int pos){
        final TaskSurveyDetailBean.SurveysBean bean = getItem(pos);
        new AlertDialog.Builder(context)
                .setMessage("删除观察内容"+(pos+1))
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry captured when the dialog opened is removed by object, so a
                        // shifted or already removed entry is not affected.
                        if (!getData().remove(bean)) return;
                        // Recorded only if the removal succeeded, so a stale dialog confirmed
                        // twice adds no duplicate key.
                        addDelMx(bean.getPkvalue());
                        // A full refresh renumbers the titles and refreshes the positions captured
                        // by the click listeners.
                        notifyDataSetChanged();
                    }
                }).create().show();

    }

    /**
     * For deleted keys ["x","y","z"] the result is "x,y,z". With none it is "".
     */
    public String getDeletedMxs() {
        StringBuilder sb = new StringBuilder();
        for ( String mxno : deletedMxs) {
            sb.append(mxno).append(",");
        }
        if(sb.length()>0){
            // Removes the comma appended after the last key.
            sb= sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    private void addDelMx(String mxno){
        // A null or empty key is skipped.
        if(!TextUtils.isEmpty(mxno))
            deletedMxs.add(mxno);
    }

    class ViewHolder extends BaseRecyclerVH<TaskSurveyDetailBean.SurveysBean> {
        TextView titleTextView;
        TextView deleteTextView;
        EditText contentTxt;
        TextView contentLabelTxt;
        EditText decTxt;
        /**
         * These watchers are kept per holder so a rebind can detach the ones attached for the
         * previous item.
         */
        private TextWatcher watcherContent;
        private TextWatcher watcherDec;

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            titleTextView = (TextView) itemView.findViewById(R.id.task_observe_title);
            deleteTextView = (TextView) itemView.findViewById(R.id.task_observe_delete);
            contentTxt = (EditText) itemView.findViewById(R.id.activity_task_observe_contentText);
            contentLabelTxt = (TextView) itemView.findViewById(R.id.activity_task_observe_contentLabel);
            decTxt = (EditText) itemView.findViewById(R.id.activity_task_observe_decText);
        }

        @Override
        public void bindVH(final Context context, final TaskSurveyDetailBean.SurveysBean item, final int position) {
            // position 0 is shown as "(1)".
            titleTextView.setText("观察内容(" + (position + 1) + ")");
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the bound position, which stays valid because deletions trigger a full
                    // rebind.
                    showDeleteDialog(context,position);
                }
            });
            contentLabelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)
                        listener.onItem(position,"0");
                }
            });

            // Detaching first keeps setText from firing the old watcher, which would write this
            // item's content into the previously bound bean.
            contentTxt.removeTextChangedListener(watcherContent);
            contentTxt.setText(item.getContent());

            // The watcher writes into this item and is saved for removal on the next bind.
            contentTxt.addTextChangedListener(watcherContent = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.setContent(s.toString());
                }
            });

            // The description field uses the same detach, fill and reattach order.
            decTxt.removeTextChangedListener(watcherDec);
            decTxt.setText(item.getDec());
            decTxt.addTextChangedListener(watcherDec = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.setDec(s.toString());
                }
            });
        }
    }
}
