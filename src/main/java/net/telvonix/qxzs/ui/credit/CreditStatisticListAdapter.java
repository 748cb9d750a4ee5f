/*
 * Builds one list row per points-statistics record. Rows come from the inherited objects list, and
 * views are reused through a ViewHolder kept in each row view's tag.
 */
package net.telvonix.qxzs.ui.credit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;

public class CreditStatisticListAdapter extends IBaseAdapter<CreditStatisticListBean.RowsBean> {
	
	private Context context;
		
	public CreditStatisticListAdapter(Context context){
		super();
		this.context = context;
	}

	@Override
	public View getEmptyView() {
		// Returns null, so this adapter supplies no empty-list view of its own.
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates and looks up the nine text views only for a new row. Recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_statistic,parent,false);
			vh.tvIndex = (TextView)convertView.findViewById(R.id.tv_item_index) ;
			vh.tvUserName = (TextView)convertView.findViewById(R.id.tv_item_username) ;
			vh.tvDepartName = (TextView)convertView.findViewById(R.id.tv_item_deptname) ;
			vh.tvTotalRecord = (TextView)convertView.findViewById(R.id.tv_item_total_record) ;
			vh.tvStudyRate = (TextView)convertView.findViewById(R.id.tv_item_study_rate) ;
			vh.tvPracticeRate = (TextView)convertView.findViewById(R.id.tv_item_practice_rate) ;
			vh.tvLoginRecord = (TextView)convertView.findViewById(R.id.tv_item_login_record) ;
			vh.tvStudyRecord = (TextView)convertView.findViewById(R.id.tv_item_study_record) ;
			vh.tvPracticeRecord = (TextView)convertView.findViewById(R.id.tv_item_practice_record) ;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CreditStatisticListBean.RowsBean bean= objects.get(position);
		// A null record leaves a recycled row showing whatever its previous record wrote.
		if (bean!=null){
			// Rank shown is one-based: position 0 displays "1".
			vh.tvIndex.setText(Integer.toString(position+1));
			vh.tvUserName.setText(bean.username);
			vh.tvDepartName.setText(bean.departname);
			vh.tvTotalRecord.setText(bean.totalrecord);
			vh.tvStudyRate.setText(bean.studyrate);
			vh.tvPracticeRate.setText(bean.practicerate);
			vh.tvLoginRecord.setText(bean.loginrecord);
			vh.tvStudyRecord.setText(bean.studyrecord);
			vh.tvPracticeRecord.setText(bean.practicerecord);
		}
		return convertView;
	}

	/**
	 * Caches the row's text views so scrolling avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tvIndex, tvUserName, tvDepartName, tvTotalRecord, tvStudyRate, tvPracticeRate, tvLoginRecord ;
		TextView tvStudyRecord ;
		TextView tvPracticeRecord ;
	}

}
