/*
 * List adapter that draws the answer options of one question, one row per option. Each row shows a
 * label from WeekPracticeNotDoneActivity.questionIndexArr at the same position, followed by the
 * name part of the option's "id|name" content. In wait mode a select icon shows isSelect.
 * Otherwise the icon is hidden and the text colour follows type_answer, which the owning activity
 * sets before handing over the options.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.IBaseAdapter;
import net.telvonix.qxzs.util.ToastUtil;

public class WeekPracticeDetailQuestionAdapter extends IBaseAdapter<WeekPracticeDetailBean.ChooseAnswerBean> {

    private Context context;
    private boolean isWaitTestActivity;

    public WeekPracticeDetailQuestionAdapter(Context context, boolean isWaitTestActivity) {
        this.context = context;
        this.isWaitTestActivity = isWaitTestActivity;
    }
    /**
     * Switches between wait and detail rendering and redraws all rows.
     */
    public void notifyData(boolean isWaitTestActivity) {
        this.isWaitTestActivity = isWaitTestActivity;
        notifyDataSetChanged();
    }
    /**
     * Returns null, so this adapter supplies no empty-state view.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the view lookups only when there is no recycled row; recycled rows
        // reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_week_practice_detail_question, parent, false);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_item_answer);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WeekPracticeDetailBean.ChooseAnswerBean bean = objects.get(position);
        if (bean != null) {
            // The "|" is escaped because split takes a regex, where a bare "|" would split between
            // every character.
            String[] split = bean.content.split("\\|");
            if (split.length == 2) {
                holder.tvAnswer.setText(WeekPracticeNotDoneActivity.questionIndexArr[position] + split[1]);
            } else {
                // Content without exactly one "|" leaves the text unchanged and shows a toast that
                // names the expected "key|name" format.
                ToastUtil.shortToast(context, "后台返回的答案格式错误\n正确格式 主键|名称");
            }
        }
        if (isWaitTestActivity) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            boolean select = bean.isSelect;
            // A selected option shows the check icon, and an unselected one shows the gray ring.
            holder.ivSelect.setImageResource(select ? R.drawable.icon_right : R.drawable.bg_text_circle_ring_gray);
            holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.black1));
        } else {
            //  是详情界面通过 bean里面的答案类型 显示颜色
            holder.ivSelect.setVisibility(View.GONE);
            // Maps -1 to red, 0 to black and any other value, such as 1, to the theme colour.
            holder.tvAnswer.setTextColor(context.getResources().getColor(bean.type_answer == -1 ? R.color.text_red :
                    (bean.type_answer == 0 ? R.color.black1 : R.color.theme)));
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView ivSelect;
        private TextView tvAnswer;
    }
}
