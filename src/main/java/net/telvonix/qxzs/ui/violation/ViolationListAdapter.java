/*
 * Binds a list of violation rows to list item views for an AdapterView. The list is supplied at
 * construction or swapped through setList, which triggers a redraw. getView reuses recycled item
 * views through a ViewHolder kept in each view's tag, and fills six text fields from the row at
 * that position.
 */
package net.telvonix.qxzs.ui.violation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.SplitUtil;

public class ViolationListAdapter extends BaseAdapter {

    private Context context;
    private List<ViolationBean.RowsBean> list;

    public ViolationListAdapter(Context context, List<ViolationBean.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged so the attached view
     * asks getCount and getView again. Passing null shows an empty list, because getCount maps
     * null to 0.
     */
    public void setList(List<ViolationBean.RowsBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so the layout is inflated and its six
        // TextViews are looked up once and cached in the tag. A recycled view takes the else
        // branch and skips the findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.violation_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.break_name = (TextView) view.findViewById(R.id.break_nam);
            viewHolder.break_status = (TextView) view.findViewById(R.id.break_status);
            viewHolder.break_company = (TextView) view.findViewById(R.id.break_company);
            viewHolder.break_time = (TextView) view.findViewById(R.id.break_date);
            viewHolder.break_people = (TextView) view.findViewById(R.id.break_people);
            viewHolder.break_money = (TextView) view.findViewById(R.id.break_money);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        ViolationBean.RowsBean bean = list.get(i);
        viewHolder.break_name.setText(bean.getName());
        // Status is not shown raw; it is passed through SplitUtil.getNameBy1 first.
        viewHolder.break_status.setText(SplitUtil.getNameBy1(bean.getStatus()));
        viewHolder.break_company.setText(bean.getCompany());
        viewHolder.break_time.setText(bean.getTime());
        viewHolder.break_people.setText(bean.getPeople());
        // Money gets the 元 suffix by string concatenation, so a value of 12 shows as "12元".
        viewHolder.break_money.setText(bean.getMoney() + "元");
        return view;
    }

    class ViewHolder{
        TextView break_name, break_status, break_company, break_time, break_people, break_money;
    }
}
