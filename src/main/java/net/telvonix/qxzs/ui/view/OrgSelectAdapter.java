/*
 * Adapts a list of Company entries to rows that each show a checkbox, a name and an arrow. The
 * arrow appears only when an entry's leafage is "0", and it reports its row index to the
 * ChildListener so the host can open that entry's children. Check state is read from each Company,
 * so the host changes the selection by updating the entries and then calling setList.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.Company;

public class OrgSelectAdapter extends BaseAdapter{
	private Context mContext;
	private List<Company> companyList;
	private ChildListener childListener = null;

	public OrgSelectAdapter (Context context,List<Company> orgList, ChildListener lis){
		mContext = context;
		companyList = orgList;
		childListener = lis;
	}

	/**
	 * Keeps the given list by reference rather than copying it, then redraws.
	 */
	public void setList(List<Company> datas){
		this.companyList = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so getView is never asked for a row.
		return companyList==null?0:companyList.size();
	}

	@Override
	public Object getItem(int i) {
		return companyList==null?null:companyList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		// Rows are recycled, and the holder stored in the tag spares repeated findViewById calls.
		if (view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.org_checkbox = (CheckBox) view.findViewById(R.id.org_checkbox);
			mViewHolder.tvDept = (TextView) view.findViewById(R.id.tv_org_list_dept);
			mViewHolder.arrow = (ImageView) view.findViewById(R.id.org_arrow);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.org_checkbox.setChecked(companyList.get(i).isCheck());
		mViewHolder.tvDept.setText(companyList.get(i).getCompanyName());
		mViewHolder.arrow.setVisibility(companyList.get(i).getLeafage().equals("0")?View.VISIBLE:View.GONE);
		// A fresh listener is set on each bind so a recycled row reports its current index i, not
		// the index it was first built for.
		mViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				childListener.jumpToChild(i);
			}
		});
		return view;
	}

	public interface ChildListener{
		void jumpToChild(int i);
	}
	static class ViewHolder {
		TextView tvDept;
		ImageView arrow;
		CheckBox org_checkbox;
	}
}
