/*
 * Binds an editable list of staff assignments to ListView rows. Each row shows a numbered title, a
 * delete control, three picker fields and two free-text fields. Picker clicks go to abstract
 * methods that a subclass implements, passing the row position and the TextView to update. Typing
 * in the mission and note fields writes straight into the row's item, so the list passed to the
 * constructor holds the form state. A delete removes the item from that same list after the user
 * confirms, then redraws the rows.
 */
package net.telvonix.qxzs.ui.checknotice.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.util.SimpleTextWatcher;

public abstract class CheckNoticeAddAdapter extends BaseAdapter {

    private Context context;
    private List<CheckNoticeAddItem> list;

    public CheckNoticeAddAdapter(Context context, List<CheckNoticeAddItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the shared list, so removing an item and calling
        // notifyDataSetChanged shrinks the view.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position; rows read their items from the list directly, so the
        // adapter cannot be used to look items up.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_notice_add_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label_title = (TextView) convertView.findViewById(R.id.label_title);
            viewHolder.button_delete = (TextView) convertView.findViewById(R.id.button_delete);
            viewHolder.text_user = (TextView) convertView.findViewById(R.id.text_user);
            viewHolder.text_character = (TextView) convertView.findViewById(R.id.text_character);
            viewHolder.text_range = (TextView) convertView.findViewById(R.id.text_range);
            viewHolder.text_mission = (TextView) convertView.findViewById(R.id.text_mission);
            viewHolder.text_note = (TextView) convertView.findViewById(R.id.text_note);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The anonymous listeners below need a final reference to the holder.
        final ViewHolder finalViewHolder = viewHolder;

        final CheckNoticeAddItem item = list.get(position);
        // Titles count from one, so position 0 shows 人员分工（1）.
        viewHolder.label_title.setText(String.format("人员分工（%d）", position + 1));
        // 只有一个时不显示删除按钮
        if (position != 0 || list.size() != 1) {
            // The delete control is hidden only when there is a single row (position 0 with size
            // 1), so this control cannot empty the list; with two rows, both show it.
            viewHolder.button_delete.setVisibility(View.VISIBLE);
            // The listener captures the position at bind time. After a delete,
            // notifyDataSetChanged rebinds the rows, so the captured positions stay current.
            viewHolder.button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });
        } else {
            viewHolder.button_delete.setVisibility(View.GONE);
        }

        viewHolder.text_user.setText(item.username);
        viewHolder.text_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass receives the row's own TextView so it can show the choice; it is
                // also expected to store that choice in the item at pos.
                selectUser(position, finalViewHolder.text_user);
            }
        });

        viewHolder.text_character.setText(item.characterName);
        viewHolder.text_character.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCharacter(position, finalViewHolder.text_character);
            }
        });

        viewHolder.text_range.setText(item.rangeName);
        viewHolder.text_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(position, finalViewHolder.text_range);
            }
        });

        // The old watcher must be removed before setText. On a recycled row it still points at the
        // previous row's item, so setText would copy this row's text into that item, and watchers
        // would pile up on each rebind.
        viewHolder.text_mission.removeTextChangedListener(viewHolder.watcher_mission);

        viewHolder.text_mission.setText(item.mission);
        // The new watcher captures this row's item and is kept in the holder so the next rebind
        // can detach it.
        viewHolder.text_mission.addTextChangedListener(viewHolder.watcher_mission = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.mission = s.toString();
            }
        });

        // Same detach, set and reattach order as for mission, so recycled rows do not overwrite
        // each other's notes.
        viewHolder.text_note.removeTextChangedListener(viewHolder.watcher_note);
        viewHolder.text_note.setText(item.note);
        viewHolder.text_note.addTextChangedListener(viewHolder.watcher_note = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.note = s.toString();
            }
        });

        return convertView;
    }

    private void showDeleteDialog(final int pos) {
        // The item is captured before the dialog opens and removed by object, so the row picked is
        // the one deleted even if positions shift first.
        final CheckNoticeAddItem item = list.get(pos);
        new AlertDialog.Builder(context).setMessage(String.format("是否删除人员分工（%d）", pos + 1)).setNegativeButton("取消", null).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(item);
                        // Redrawing renumbers the remaining titles and re-evaluates whether delete
                        // is shown.
                        notifyDataSetChanged();
                    }
                }).create().show();
    }

    /**
     * 选择人员
     */
    protected abstract void selectUser(int pos, TextView textView);

    /**
     * 选择工种
     */
    protected abstract void selectCharacter(int pos, TextView textView);

    /**
     * 选择安全范围
     */
    protected abstract void selectRange(int pos, TextView textView);

    /**
     * Each watcher field holds the listener currently attached to its text view, or null before
     * the first bind.
     */
    private class ViewHolder {
        TextView label_title;
        TextView button_delete;
        TextView text_user;
        TextView text_character;
        TextView text_range;
        TextView text_mission;
        TextView text_note;

        SimpleTextWatcher watcher_mission;
        SimpleTextWatcher watcher_note;
    }

}
