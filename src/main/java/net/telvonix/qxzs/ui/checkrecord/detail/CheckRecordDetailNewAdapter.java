/*
 * Shows each CheckRecordDetailNewItem in a caller-supplied list as one row with its problem,
 * people, departments, measures, deadline, fee, handling and attachments. The adapter keeps the
 * list reference it was given, so getCount and getView see the caller's later changes once the
 * adapter is told its data changed. getView inflates a row only when it gets no view to reuse. It
 * caches the row's child views in a ViewHolder stored as the view's tag, and refills every field
 * on each call.
 */
package net.telvonix.qxzs.ui.checkrecord.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.ImageLayout;

public class CheckRecordDetailNewAdapter extends BaseAdapter {

	private Context context;
	private List<CheckRecordDetailNewItem> list;

	public CheckRecordDetailNewAdapter(Context ctx, List<CheckRecordDetailNewItem> list) {
		this.context = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its children
		// are looked up once. Otherwise the holder saved in the tag is taken back, and the lookups
		// are skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_check_record_detail_new_item, null);
			viewHolder = new ViewHolder();
			viewHolder.label_title = (TextView) convertView.findViewById(R.id.label_title);
			viewHolder.text_problem = (TextView) convertView.findViewById(R.id.text_checkproblem);
			viewHolder.text_discover = (TextView) convertView.findViewById(R.id.text_discoverer);
			viewHolder.text_changemeasure = (TextView) convertView
					.findViewById(R.id.text_measure);
			viewHolder.text_shortmeasure = (TextView) convertView
					.findViewById(R.id.text_short_measure);
			viewHolder.text_dutyperson = (TextView) convertView
					.findViewById(R.id.text_dutyperson);
			viewHolder.text_checkperson = (TextView) convertView
					.findViewById(R.id.text_checkperson);
			viewHolder.text_limitdtm = (TextView) convertView
					.findViewById(R.id.text_limittm);
			viewHolder.text_dealway = (TextView) convertView
					.findViewById(R.id.text_dealway);
			viewHolder.text_fee = (TextView) convertView
					.findViewById(R.id.text_fee);
			viewHolder.text_dutydept = (TextView) convertView
					.findViewById(R.id.text_dutydept);
			viewHolder.text_checkdept = (TextView) convertView
					.findViewById(R.id.text_checkdept);
			viewHolder.imageLayout = (ImageLayout) convertView.findViewById(R.id.imageLayout);

			// The tag is how the else branch recovers this holder when the view is handed back for
			// reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CheckRecordDetailNewItem item = list.get(position);
		// The heading is numbered from one: position 0 shows （1） and position 4 shows （5）.
		viewHolder.label_title.setText(String.format("问题及措施（%d）", position + 1));
		// Every field is set on every call, so a reused row never keeps text from the item it
		// showed before.
		viewHolder.text_problem.setText(item.checkproblem);
		viewHolder.text_discover.setText(item.discoverer);
		viewHolder.text_changemeasure.setText(item.changemeasure);
		viewHolder.text_shortmeasure.setText(item.temporarymeasure);
		viewHolder.text_checkperson.setText(item.checkperson);
		viewHolder.text_dutyperson.setText(item.dutyperson);
		viewHolder.text_fee.setText(item.penalizeamount);
		viewHolder.text_limitdtm.setText(item.limittm);
		viewHolder.text_dealway.setText(item.dealway);
		viewHolder.text_dutydept.setText(item.dutydept);
		viewHolder.text_checkdept.setText(item.checkdept);
		// The image area is made read-only and given this item's attachments on every bind,
		// whether the row is new or reused.
		viewHolder.imageLayout.setEditable(false);
		viewHolder.imageLayout.setDocs(item.attach);

		return convertView;
	}

	/**
	 * Holds the row's child views so a reused row skips findViewById; it lives as the row view's
	 * tag.
	 */
	private class ViewHolder {
		TextView label_title,text_problem,text_discover,text_changemeasure,
		text_shortmeasure,text_dutyperson,text_checkperson,
		text_limitdtm,text_dealway,text_fee,text_dutydept,text_checkdept;
		ImageLayout imageLayout;
	}
}
