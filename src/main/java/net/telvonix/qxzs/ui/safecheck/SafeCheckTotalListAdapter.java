/*
 * Turns a SafeCheckTreeBean tree into a flat list of visible rows for a ListView. Top-level nodes
 * are drawn as expandable group rows and deeper nodes as record rows. setData stamps each node's
 * depth, and every notifyDataSetChanged rebuilds the row list by a pre-order walk that only
 * descends into expanded nodes. Tapping a group with children toggles it and triggers the same
 * rebuild. Tapping a record opens CheckPlanListActivity with its pkvalue, and a long press goes to
 * OnItemOperateListener.
 */
package net.telvonix.qxzs.ui.safecheck;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.safecheck.SafeCheckTreeBean.TreeItem;
import net.telvonix.qxzs.ui.safecheck.safecheckplan.CheckPlanListActivity;
import net.telvonix.qxzs.util.ToastUtil;

public class SafeCheckTotalListAdapter extends BaseAdapter {
    /**
     * A node at level 0 gets TYPE_YEAR; every deeper node gets TYPE_ITEM.
     */
    private static final int TYPE_YEAR = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * Used to turn the per-level indent from dp into pixels.
     */
    private DisplayMetrics dm;

    /**
     * Kept so sortData can rebuild from the roots; null until the first setData.
     */
    private SafeCheckTreeBean bean;
    /**
     * The visible rows in display order, which positions index into. It is cleared and refilled on
     * every notifyDataSetChanged.
     */
    private List<TreeItem> list = new ArrayList<>();

    public OnItemOperateListener onItemOperateListener;

    public SafeCheckTotalListAdapter(Context context, OnItemOperateListener onItemOperateListener){
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
        this.onItemOperateListener = onItemOperateListener;
    }

    /**
     * The bean must be non-null, since its rows are walked directly.
     */
    public void setData(SafeCheckTreeBean bean){
        this.bean = bean;
        // For example, root A gets level 0, its child B gets level 1, and B's children get level
        // 2.
        calcLevel(bean.rows, 0);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Overridden so every refresh, including expand toggles, rebuilds the row list before the
        // ListView asks for counts or views.
        sortData();
        super.notifyDataSetChanged();
    }

    private void calcLevel(List<TreeItem> rows, int level){
        for (final TreeItem item : rows){
            item.level = level;
            calcLevel(item.rows, level + 1);
        }
    }

    private void sortData(){
        list.clear();
        if (bean != null){
            calcList(bean.rows);
        }
    }

    /**
     * Example: root A is expanded with children a1 and a2, and root B is collapsed with child b1.
     * The result is [A, a1, a2, B].
     */
    private void calcList(List<TreeItem> rows){
        for (final TreeItem item : rows){
            list.add(item);
            if (item.expand){
                calcList(item.rows);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int level = list.get(position).level;
        return level == 0 ? TYPE_YEAR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, so a recycled view is only
        // reused for the same layout.
        return 2;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == TYPE_YEAR ? yearView(position, convertView, parent) : itemView(position, convertView, parent);
    }

    private View yearView(int position, View convertView, ViewGroup parent){
        final ViewHolder holder;
        // A recycled convertView always comes from this same layout type, so its tag is a holder
        // whose group-row fields are set.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_check_total_year, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list.size() > 0){
            final TreeItem item = list.get(position);
            holder.tv_name.setText(item.name);
            holder.tv_num.setText(item.num + "条");

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
            // The indent is 15 dp per level. At density 2.0 a level-1 node would get 30 px; level
            // 0 gives 0.
            params.leftMargin = (int) (item.level * 15 * dm.density);

            if (item.expand){
                holder.iv.setImageResource(R.drawable.file_unfold);
            }else {
                holder.iv.setImageResource(R.drawable.file_fold);
            }

            // Both branches set a click listener and reset the icon and arrow, because a recycled
            // view may still carry the other branch's state. A node without children keeps its
            // icon space (INVISIBLE) and shows a right arrow instead.
            if (item.rows.size() > 0){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle changes the shared node itself, so the new state survives the
                        // rebuild done by notifyDataSetChanged.
                        item.expand = !item.expand;
                        notifyDataSetChanged();
                    }
                });
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.shortToast(context, "暂无数据");
                    }
                });
                holder.iv.setVisibility(View.INVISIBLE);
                holder.tv_num.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_to_right), null);
            }

        }

        return convertView;
    }

    private View itemView(int position, View convertView, ViewGroup parent){
        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_check_total_item, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_creator = (TextView) convertView.findViewById(R.id.tv_creator);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list.size() > 0){
            final TreeItem item = list.get(position);
            holder.tv_title.setText(item.title);
            holder.tv_status.setText(item.status);
            holder.tv_creator.setText(item.creater);
            holder.tv_time.setText(item.limittm);

            // The status text is set but always hidden on record rows.
            holder.tv_status.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckPlanListActivity.goActivity(context, item.pkvalue);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemOperateListener != null){
                        onItemOperateListener.onItemLongClickListener(item);
                    }
                    // Returning true consumes the long press, even when no listener is set, so the
                    // click listener does not also fire.
                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * A single holder serves both layouts; only the fields for the layout that was inflated are
     * filled.
     */
    class ViewHolder{
        ImageView iv;
        TextView tv_name;
        TextView tv_num;
        TextView tv_title;
        TextView tv_status;
        TextView tv_creator;
        TextView tv_time;
    }

    /**
     * Implemented by the fragment to offer deletion of a record row.
     */
    public static interface OnItemOperateListener{
        void onItemLongClickListener(TreeItem item);
    }
}
