/*
 * Binds each task observation row to a list item that shows its content, date and creator.
 * Inflated views are reused through a holder stored in each view's tag. The row list is held by
 * the IBaseAdapter base, which the activity fills through setObjects and addObjects.
 */
package net.telvonix.qxzs.ui.tasksurvey.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class TaskSurveyListAdapter extends IBaseAdapter<TaskSurveyListBean.RowsBean>{

    @Override
    public View getEmptyView() {
        // No empty view is given here; the activity attaches the list's empty state through
        // ListEmptyFiller.
        return null;
    }

    @Override
    public View getItemView(int position,View convertView,ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled view already carries its holder in its tag, so the three lookups run only
        // when a view is first inflated.
        if(convertView==null){
            mHolder = new ViewHolder();
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_survey_list_adapter,parent,false);
            mHolder.contentTxt = (TextView)convertView.findViewById(R.id.task_item_content);
            mHolder.dateTxt = (TextView)convertView.findViewById(R.id.task_item_date);
            mHolder.creatorTxt = (TextView)convertView.findViewById(R.id.grave_item_creator);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        TaskSurveyListBean.RowsBean rowsBean = getItem(position);
        mHolder.contentTxt.setText(rowsBean.getContent());
        mHolder.dateTxt.setText(rowsBean.getDate());
        mHolder.creatorTxt.setText(rowsBean.getCreator());
        return convertView;
    }

    class ViewHolder{
        TextView contentTxt;
        TextView dateTxt;
        TextView creatorTxt;
    }
}
