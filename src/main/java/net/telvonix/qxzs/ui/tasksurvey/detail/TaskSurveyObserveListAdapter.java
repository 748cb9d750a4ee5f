/*
 * Lists the observation entries of a task survey detail, each as a numbered heading followed by
 * the entry's content and description. Item views are inflated only when no recycled view is
 * passed in, and their three text views are cached in a ViewHolder stored as the view's tag.
 */
package net.telvonix.qxzs.ui.tasksurvey.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class TaskSurveyObserveListAdapter extends IBaseAdapter<TaskSurveyDetailBean.SurveysBean> {
    public TaskSurveyObserveListAdapter() {
        setForceShowEmpty(false);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_survey_detail_observe_item, parent, false);
            holder.titleText=(TextView)convertView.findViewById(R.id.task_observe_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.activity_task_observe_contentText);
            holder.decText=(TextView)convertView.findViewById(R.id.activity_task_observe_decText);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskSurveyDetailBean.SurveysBean bean = getItem(position);
        // Headings are numbered from position + 1, so the first observation shows 1 and the second
        // shows 2.
        holder.titleText.setText("观察内容("+(position+1)+")");
        holder.contentText.setText(bean.getContent());
        holder.decText.setText(bean.getDec());
        return convertView;
    }

    class ViewHolder {
        TextView titleText,contentText, decText;
    }
}
