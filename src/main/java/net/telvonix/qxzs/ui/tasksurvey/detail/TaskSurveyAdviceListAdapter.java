/*
 * Lists the problem-and-advice entries of a task survey detail, each as a numbered heading
 * followed by the entry's summary and advice text. Item views are inflated only when none is
 * recycled, and their child views are cached in a ViewHolder kept in the view's tag.
 */
package net.telvonix.qxzs.ui.tasksurvey.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class TaskSurveyAdviceListAdapter extends IBaseAdapter<TaskSurveyDetailBean.AdvicesBean> {
    public TaskSurveyAdviceListAdapter() {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_survey_detail_advice_item, parent, false);
            holder.titleText=(TextView) convertView.findViewById(R.id.task_advice_title);
            holder.summaryText=(TextView) convertView.findViewById(R.id.activity_task_advice_summaryText);
            holder.adviceText=(TextView)convertView.findViewById(R.id.activity_task_adviceText);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskSurveyDetailBean.AdvicesBean bean = getItem(position);
        // Headings are numbered from position + 1, so the first entry shows 1 and the third shows
        // 3.
        holder.titleText.setText("发现问题及建议("+(position+1)+")");
        holder.summaryText.setText(bean.getSummary());
        holder.adviceText.setText(bean.getAdvice());
        return convertView;
    }

    class ViewHolder {
        TextView titleText,summaryText,adviceText;
    }
}
