/*
 * RecyclerView adapter for the answer-sheet grid, which shows one numbered circle per question. In
 * wait mode a circle turns blue once its question counts as answered. In detail mode it is blue
 * when the user's ids equal the correct ids and red otherwise. The owning screen supplies the rows
 * through setData, may move the answered boundary with setWaitAnswerIndex, and receives taps as
 * positions through OnItemClickListener.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

public class WeekPracticeDetailMenuAdapter extends RecyclerView.Adapter<WeekPracticeDetailMenuAdapter.ViewHolder> {

    private Context context;
    public OnItemClickListener itemClickListener;
    private List<WeekPracticeDetailBean.RowsBean> objects;
    /**
     * Picks the colouring rule in onBindViewHolder; the shown activity passes false, which selects
     * the right-or-wrong colouring.
     */
    private boolean isWaitTestActivity;
    /**
     * Questions at positions below this value count as answered even with nothing selected; it
     * starts at 0, so by default no position is forced.
     */
    private int waitAnswerIndex;

    public WeekPracticeDetailMenuAdapter(Context context, boolean isWaitTestActivity, OnItemClickListener itemClickListener) {
        this.context = context;
        this.isWaitTestActivity = isWaitTestActivity;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and redraws every cell; a null list gives zero items.
     */
    public void setData(List<WeekPracticeDetailBean.RowsBean> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    public void setWaitAnswerIndex(int waitAnswerIndex) {
        this.waitAnswerIndex = waitAnswerIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_practice_detail_menu, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null row keeps the old text and colours but still gets a click listener.
        WeekPracticeDetailBean.RowsBean bean = objects.get(position);
        if (bean != null) {
            boolean isAnswered;
            // A question counts as answered if it lies before waitAnswerIndex or if any of its
            // options has isSelect set; for example, with waitAnswerIndex 3, position 2 is
            // answered while position 4 needs a selected option.
            if (position < waitAnswerIndex) { //待测试界面 跳转的时候该题默认已经被选中
                isAnswered = true;
            } else {
                isAnswered = false;
            }
            List<WeekPracticeDetailBean.ChooseAnswerBean> chooseanswers = bean.chooseanswer;
            for (int j = 0; j < chooseanswers.size(); j++) {
                if (chooseanswers.get(j).isSelect) {
                    isAnswered = true;
                }
            }
            // Displays the 1-based question number, so position 0 shows "1".
            holder.tvMenu.setText(position + 1 + "");
            if (isWaitTestActivity) {
                holder.tvMenu.setBackgroundResource(isAnswered ? R.drawable.bg_text_circle_ring_blue : R.drawable.bg_text_circle_ring_gray);
                holder.tvMenu.setTextColor(context.getResources().getColor(isAnswered ? R.color.white : R.color.text_gray));
            } else {
                // Compares the two id strings as whole strings, so "3,5" against "3,5" is blue and
                // any other text is red.
                holder.tvMenu.setBackgroundResource(bean.useranswerid.equals(bean.correctanswerid) ? R.drawable.bg_text_circle_ring_blue : R.drawable.bg_text_circle_ring_red);
                holder.tvMenu.setTextColor(context.getResources().getColor(R.color.white));
            }

        }
        // The listener captures the position this cell was bound with, and the owner uses that
        // value as its new question index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has supplied a list.
        return objects == null ? 0 : objects.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMenu = (TextView) itemView.findViewById(R.id.tv_item_dialog_answer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
