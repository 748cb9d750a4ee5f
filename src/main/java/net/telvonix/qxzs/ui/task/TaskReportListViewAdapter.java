/*
 * Adapter for the task progress list that puts two fixed rows before the data: a title that counts
 * the reports and a column header. setObjects replaces the data list and redraws. Every row, fixed
 * or not, uses the same item_task_report layout.
 */
package net.telvonix.qxzs.ui.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;

/**
 * 任务进展列表：前两行是标题（汇报条数）和表头，之后每条汇报后跟着它的附件，
 * 所以第 p 行是 objects 的第 p - 2 项。
 */
public class TaskReportListViewAdapter extends BaseAdapter {
    /**
     * Offset between list positions and objects indexes; getCount, getItem and getView all depend
     * on it.
     */
    private static final int HEADER_ROWS = 2;
    private final Context context;
    private List<TaskReportItem> objects = new ArrayList<>();

    public TaskReportListViewAdapter(Context context) {
        this.context = context;
    }

    public void setObjects(List<TaskReportItem> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size() + HEADER_ROWS;
    }

    @Override
    public Object getItem(int position) {
        // The two fixed rows have no item, so they return null.
        return position < HEADER_ROWS ? null : objects.get(position - HEADER_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated each time instead of reusing convertView, because some rows hide
        // the content field and no row shows it again; a recycled view could carry that hidden
        // state into a report row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_report, parent, false);
        TextView name = (TextView) view.findViewById(R.id.report_name);
        TextView time = (TextView) view.findViewById(R.id.report_time);
        TextView progress = (TextView) view.findViewById(R.id.report_progress);
        TextView hour = (TextView) view.findViewById(R.id.report_hour);
        TextView content = (TextView) view.findViewById(R.id.report_content);
        if (position == 0) {
            int n = 0;
            // Only report rows are counted, so a list with 2 reports and 3 attachments shows "共2条"
            // in its title.
            for (TaskReportItem item : objects) {
                if (item.isReportText) n++;
            }
            name.setText("进展汇报（共" + n + "条）");
            content.setVisibility(View.GONE);
        } else if (position == 1) {
            name.setText("汇报人");
            time.setText("汇报时间");
            progress.setText("进度");
            hour.setText("工时");
            content.setVisibility(View.GONE);
        } else {
            TaskReportItem item = objects.get(position - HEADER_ROWS);
            if (item.isReportText) {
                name.setText(item.reportText.reportname);
                time.setText(item.reportText.reporttime);
                progress.setText(item.reportText.reportprogress);
                hour.setText(item.reportText.reporthour);
                content.setText(item.reportText.reportcontent);
            } else {
                // Attachment rows leave time, progress and hour at the layout's defaults and show
                // only the filename.
                name.setText("附件：" + item.attachmentBean.filename);
                content.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
