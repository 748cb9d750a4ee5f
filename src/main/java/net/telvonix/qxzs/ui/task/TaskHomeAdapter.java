/*
 * Binds each TaskEntity to one row of a task list, showing a progress ring with its percentage,
 * the title, an importance badge, the planned date range, a creator or executor name and an
 * approval status label. The owner passes rows and two display flags through setList, which
 * triggers a redraw. getView then fills each row, reusing recycled rows through a ViewHolder kept
 * in the view tag. The statusShow and type flags together decide whether the row names the creator
 * or the executor.
 */
package net.telvonix.qxzs.ui.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.TaskEntity;
import net.telvonix.qxzs.ui.view.CircleView;
import net.telvonix.qxzs.util.Utils;

public class TaskHomeAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setList is called; setList may also store null,
	 * which getCount treats as 0.
	 */
	private List<TaskEntity> data = new ArrayList<TaskEntity>();
	private Context context;
	private ItemBottomClickListener itemBottomClickListener = null;
	// 显示终结节点任务
	private int statusShow;
	// 任务类型 0表示我发起的,1表示我负责的
	private int type;
	/**
	 * Both constructors read these from the "LoginUser" preferences, with an empty string when the
	 * key is absent.
	 */
	String userid;
	String userName;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param statusShow
	 *            状态
	 * @param type
	 *            类型
	 */
	public TaskHomeAdapter(Context context, int statusShow, int type) {
		this.context = context;
		this.statusShow = statusShow;
		this.type = type;
		SharedPreferences preferences = context.getSharedPreferences(
				"LoginUser", 0);
		userid = preferences.getString("userId", "");
		userName = preferences.getString("userName", "");
	}

	/**
	 * This constructor leaves type at 0 until setList is called, so with statusShow 0 the rows
	 * show the creator.
	 */
	public TaskHomeAdapter(Context context, int statusShow,
			ItemBottomClickListener itemBottomClickListener) {
		this.context = context;
		this.statusShow = statusShow;
		this.itemBottomClickListener = itemBottomClickListener;
		SharedPreferences preferences = context.getSharedPreferences(
				"LoginUser", 0);
		userid = preferences.getString("userId", "");
		userName = preferences.getString("userName", "");
	}

	/**
	 * Stores the caller's list reference rather than a copy, then notifyDataSetChanged makes the
	 * list view call getView again for the visible rows.
	 */
	public void setList(List<TaskEntity> data, int statusShow, int type) {
		this.data = data;
		this.statusShow = statusShow;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data == null ? 0 : data.size();

	}

	@Override
	public Object getItem(int position) {
		// A position outside the list makes get throw instead of returning null.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The view lookups happen only for a newly inflated row; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.taskhome_adapter_item, null);
			holder.item_circle = convertView.findViewById(R.id.item_circle);
			holder.taskhome_circle_progress = (CircleView) convertView
					.findViewById(R.id.taskhome_circle_progress);
			holder.taskhome_circle_number = (TextView) convertView
					.findViewById(R.id.taskhome_circle_number);
			holder.taskhome_item_title = (TextView) convertView
					.findViewById(R.id.taskhome_item_title);
			holder.taskhome_item_degree = (TextView) convertView
					.findViewById(R.id.taskhome_item_degree);
			holder.taskhome_item_manager = (TextView) convertView
					.findViewById(R.id.taskhome_item_manager);
			holder.taskhome_item_endtime = (TextView) convertView
					.findViewById(R.id.taskhome_item_endtime);
			holder.taskhome_item_manager_label = (TextView) convertView
					.findViewById(R.id.taskhome_item_manager_label);
			holder.taskhome_item_status = (TextView) convertView
					.findViewById(R.id.taskhome_item_status);

			holder.taskhome_item_degree.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are set for each item because a recycled row still holds the values of the item it
		// showed before.
		TaskEntity curInfo = data.get(position);
		// 小圆点表示逻辑
		if (curInfo.taskapprovestatus.contains("终结")) {
			holder.item_circle.setVisibility(View.GONE);
		} else if (TextUtils.equals(curInfo.taskexecutorid , Utils.getUserId())) {
			holder.item_circle.setVisibility(View.VISIBLE);
		} else {
			holder.item_circle.setVisibility(View.GONE);
		}
		// The "%" is stripped before parsing, so "60%" or "60" gives a ring value of 60 drawn in
		// green; a non-numeric value makes parseInt throw.
		if (!TextUtils.isEmpty(curInfo.taskprogress)) {
			holder.taskhome_circle_number.setTextColor(context.getResources()
					.getColor(R.color.event_detail_dot_green));
			holder.taskhome_circle_progress.setValue(Integer
					.parseInt(curInfo.taskprogress.replace("%", "")),
					R.color.event_detail_dot_green, R.color.base_color_text_gray);
		}
		// Both "60" and "60%" display as "60%"; an empty progress shows no text.
		holder.taskhome_circle_number.setText(TextUtils.isEmpty(curInfo.taskprogress) ? ""
				: curInfo.taskprogress.replace("%", "") + "%");
		// This must run after the green block: for a "延期" task with progress it repaints the text
		// and ring in red, overriding the green.
		if (curInfo.taskstatus.trim().equals("延期")
				&& !TextUtils.isEmpty(curInfo.taskprogress)) {
			holder.taskhome_circle_number.setTextColor(context.getResources()
					.getColor(R.color.red));
			holder.taskhome_circle_progress.setValue(Integer
					.parseInt(curInfo.taskprogress.replace("%", "")),
					R.color.red, R.color.base_color_text_gray);
		}
		holder.taskhome_item_title.setText(curInfo.tasktitle);
		// "重要" uses icon 3, "紧急" uses icon 2, and any other value hides the badge.
		if (curInfo.taskdegree.equals("重要")) {
			holder.taskhome_item_degree.setVisibility(View.VISIBLE);
			holder.taskhome_item_degree.setBackgroundDrawable(context
					.getResources()
					.getDrawable(R.drawable.eventhome_degree_icon_3));
		} else if (curInfo.taskdegree.equals("紧急")) {
			holder.taskhome_item_degree.setVisibility(View.VISIBLE);
			holder.taskhome_item_degree.setBackgroundDrawable(context
					.getResources()
					.getDrawable(R.drawable.eventhome_degree_icon_2));
		} else {
			holder.taskhome_item_degree.setVisibility(View.GONE);
		}
		// Keeps characters 5 to 9 of each time, for example "MM-dd" from a "yyyy-MM-dd ..."
		// string. A string shorter than 10 characters throws.
		holder.taskhome_item_endtime.setText(curInfo.taskplanstarttime
				.substring(5, 10)
				+ "~"
				+ curInfo.taskplanendtime.substring(5, 10));
		// The creator is shown only when both flags are 0; every other combination shows the
		// executor.
		if (statusShow == 0 && type == 0) {
			holder.taskhome_item_manager_label.setText("发起人：");
			holder.taskhome_item_manager.setText(curInfo.taskcreator);
		} else {
			holder.taskhome_item_manager_label.setText("负责人：");
			holder.taskhome_item_manager.setText(curInfo.taskexecutor);
		}

		// 增加状态显示
		if (!TextUtils.isEmpty(curInfo.taskapprovestatus)) {
			holder.taskhome_item_status.setText(curInfo.taskapprovestatus);
			// Drops the two-character "任务" prefix, so "任务终结" displays as "终结".
			if (curInfo.taskapprovestatus.startsWith("任务")) {
				holder.taskhome_item_status.setText(curInfo.taskapprovestatus
						.substring(2));
			}
			holder.taskhome_item_status.setVisibility(View.VISIBLE);
		} else {
			holder.taskhome_item_status.setText("");
			holder.taskhome_item_status.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {

		public View item_circle;
		/** 进度圆环 */
		public CircleView taskhome_circle_progress;
		/** 进度圆环内的百分比字样 */
		public TextView taskhome_circle_number;
		/** 标题 */
		public TextView taskhome_item_title;
		/** 重要程度 */
		public TextView taskhome_item_degree;
		/** 选项中的内容 */
		public TextView taskhome_item_manager;
		/** 选项中的标签 */
		public TextView taskhome_item_manager_label;

		/** 结束时间 */
		public TextView taskhome_item_endtime;
		/** 状态 */
		public TextView taskhome_item_status;
	}

	/** 点赞和评论监听接口 */
	public interface ItemBottomClickListener {
		// 评论按钮点击event
		public void commentClick(String id);

		// 点赞按钮点击event
		public void careClick(String id);
	}
}
