/*
 * Flattens a GetTaskTreeBean tree into list rows, indenting each row by depth and letting rows
 * with children expand and collapse in place. setData stamps every item with its depth, and the
 * overridden notifyDataSetChanged rebuilds the visible list before each redraw, so toggling an
 * item only flips its expand flag and notifies. Leaf rows open a second-level activity chosen by
 * adapterType, which lets the task, scaffold and civil-product screens share this adapter.
 */
package net.telvonix.qxzs.ui.task.list;

import android.app.Activity;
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
import net.telvonix.qxzs.ui.civilyproduct.list.CivilyProductTotalSecondActivity;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldTotalSecondActivity;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.ToastUtil;

/**
 * 全部-导工程任务列表
 */

public class TaskTotalListAdapter extends BaseAdapter{
    public static final String TYPE_SCAFFOLD = "scaffold";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_CIVILY_PRODUCT = "civily_product";
    private String adapterType = TYPE_TASK;
    private Activity context;
    private GetTaskTreeBean bean;
    /**
     * Holds visible rows only, in display order; rebuilt from bean on every notifyDataSetChanged.
     */
    private List<GetTaskTreeBean.TreeItem> list = new ArrayList<GetTaskTreeBean.TreeItem>();
    private DisplayMetrics dm;

    public TaskTotalListAdapter(Activity context,String adapterType){
        this.context = context;
        this.adapterType = adapterType;
        dm = context.getResources().getDisplayMetrics();
    }
    public void setData(GetTaskTreeBean bean){
        this.bean = bean;
        // Every item's rows must be non-null, since calcLevel and calcList iterate it without a
        // check.
        calcLevel(this.bean.rows,0);
        notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetChanged() {
        // Rebuilding here rather than in setData keeps list in step after a row toggle, which only
        // calls notifyDataSetChanged.
        sortData();
        super.notifyDataSetChanged();
    }
//    计算层级
    private void calcLevel(List<GetTaskTreeBean.TreeItem> rows,int level){
        // Top-level items get 0 and each child one more than its parent, so a grandchild of a root
        // ends at 2.
        for (GetTaskTreeBean.TreeItem item:rows){
            item.level = level;
            calcLevel(item.rows,level+1);
        }
    }

    //    先排序，然后才能显示
    private void sortData(){
        list.clear();
        if (bean!=null){
            calcList(bean.rows);
        }
    }
    private void calcList(List<GetTaskTreeBean.TreeItem> rows){
        // Pre-order walk that descends only into expanded items: an expanded root A with children
        // B and C, followed by a collapsed D with child E, gives A, B, C, D.
        for(GetTaskTreeBean.TreeItem item:rows){
            list.add(item);
            if(item.expand){
                calcList(item.rows);
            }
        }
    }
    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder=null;
        if(view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_task_total_list,viewGroup,false);
            holder.iv = (ImageView) view.findViewById(R.id.img);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(list.size()>0) {
            final GetTaskTreeBean.TreeItem item = list.get(i);
            holder.tv_name.setText(item.name.contains("|")? SplitUtil.getNameBy1(item.name): item.name);
            holder.tv_num.setText(item.num+"条");
            LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
            // Indent is 15dp per level: level 2 on a density-2 screen gives 2*15*2 = 60px.
            params.leftMargin = (int)(item.level*15*dm.density);
            if (item.expand){
                holder.iv.setImageResource(R.drawable.file_unfold);
            } else {
                holder.iv.setImageResource(R.drawable.file_fold);
            }

            if(item.rows.size()>0){
                // A new listener is set on every bind because recycled views would otherwise keep
                // the previous item's handler.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.expand=!item.expand;
                        notifyDataSetChanged();
                    }
                });
                holder.iv.setVisibility(View.VISIBLE);
                // Clears the arrow a recycled leaf row may have left.
                holder.tv_num.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入任务列表
                        if (Integer.valueOf(item.num)>0){
                            if(adapterType.equals(TYPE_TASK)){
                                TaskTotalSecondActivity.goActivity(context,SplitUtil.getIdBy1(item.name),item.pkvalue);
                            } else if(adapterType.equals(TYPE_SCAFFOLD)) {
                                ScaffoldTotalSecondActivity.goActivity(context,SplitUtil.getIdBy1(item.name),item.pkvalue);
                            } else if(adapterType.equals(TYPE_CIVILY_PRODUCT)) {
                                CivilyProductTotalSecondActivity.goActivity(context,SplitUtil.getIdBy1(item.name),item.pkvalue,"0");
                            }
                        } else {
                            ToastUtil.shortToast(context,"暂无数据");
                        }
                    }
                });
                // INVISIBLE rather than GONE keeps the icon's space, so leaf names line up with
                // sibling folders at the same level.
                holder.iv.setVisibility(View.INVISIBLE);
                holder.tv_num.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.arrow_to_right),null);
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_num;
    }
}
