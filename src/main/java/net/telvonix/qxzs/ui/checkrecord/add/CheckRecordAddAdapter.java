/*
 * Binds an editable list of problem items for a new check record, one row per CheckRecordAddItem
 * in the list passed in. Typed fields (place, description, fee) write back into their item through
 * text watchers as the user edits. Level, type, department and photo choices go to abstract hooks
 * that a subclass supplies, and each hook receives the row position and the view to fill. The date
 * field is filled by DateChooseView and copied into the item by its callback. Rows can be deleted
 * after a confirmation unless only one remains, and because the adapter keeps the caller's own
 * list, removals show up there too.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.util.SimpleTextWatcher;

/**
 * Abstract because the four select hooks hold all selection logic; the adapter only wires taps on
 * each row to them.
 */
public abstract class CheckRecordAddAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in; items are edited in place and removed from it, so
     * the caller sees every change without copying anything back.
     */
    private List<CheckRecordAddItem> list;

    public CheckRecordAddAdapter(Context context, List<CheckRecordAddItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count is the item count, so an empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads the list by position itself; getItem gives null and getItemId gives 0 for
        // every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView has none to recycle, and the views found here
        // are cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_record_add_item, null);
            holder = new ViewHolder();
            holder.label_title = (TextView) convertView.findViewById(R.id.label_title);
            holder.button_delete = (TextView) convertView.findViewById(R.id.button_delete);

            holder.text_place = (TextView) convertView.findViewById(R.id.text_place);
            holder.text_level = (TextView) convertView.findViewById(R.id.text_level);
            holder.text_desc = (TextView) convertView.findViewById(R.id.text_desc);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
            holder.text_dtm = (TextView) convertView.findViewById(R.id.text_dtm);
            holder.text_fee = (TextView) convertView.findViewById(R.id.text_fee);
            holder.text_dutydept = (TextView) convertView.findViewById(R.id.text_dutydept);
            holder.text_checkdept = (TextView) convertView.findViewById(R.id.text_checkdept);
            holder.imageLayout = (ImageLayout) convertView.findViewById(R.id.imageLayout);
            // The photo button is looked up inside the ImageLayout, not the row, so it must be
            // part of that layout's own content.
            holder.take_photo = (ImageView) holder.imageLayout.findViewById(R.id.take_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder finalViewHolder = holder;

        final CheckRecordAddItem item = list.get(position);
        // Titles count from 1, so position 0 shows (1) and position 2 shows (3).
        finalViewHolder.label_title.setText(String.format("问题隐患（%d）", position + 1));
        // With exactly one item the delete button is hidden, so the list cannot be emptied from
        // here; with two or more items every row, including the first, shows it.
        if (position == 0 && list.size() == 1) {
            holder.button_delete.setVisibility(View.GONE);
        } else {
            holder.button_delete.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind, so a recycled row deletes the position it
            // shows now rather than the one it was first built for.
            holder.button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });
        }

        // Detach the old watcher before setText so a recycled view does not write into another item
        holder.text_place.removeTextChangedListener(holder.watcher_place);
        holder.text_place.setText(item.place);
        // A new watcher captures this row's item and is kept in the holder so the next bind can
        // detach it; each change copies the whole current text into item.place.
        holder.text_place.addTextChangedListener(holder.watcher_place = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.place = s.toString();
            }
        });

        // The description uses the same detach, set, reattach order as place.
        holder.text_desc.removeTextChangedListener(holder.watcher_desc);
        holder.text_desc.setText(item.desc);
        holder.text_desc.addTextChangedListener(holder.watcher_desc = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.desc = s.toString();
            }
        });

        // Only the display name is shown; the adapter itself never writes level or levelName, so
        // any change to them has to come from selectLevel.
        holder.text_level.setText(item.levelName);
        holder.text_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLevel(position, finalViewHolder.text_level);
            }
        });
        // Type works like level: typeName is shown, and the adapter leaves type and typeName to
        // selectType.
        holder.text_type.setText(item.typeName);
        holder.text_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(position, finalViewHolder.text_type);
            }
        });


        // The date has no watcher; item.dtm changes only in DateChooseView's callback, which reads
        // back the text the picker has just put in the view.
        holder.text_dtm.setText(item.dtm);
        holder.text_dtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(context, finalViewHolder.text_dtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.dtm = finalViewHolder.text_dtm.getText().toString();
                    }
                });
            }
        });

        // The fee goes through the same detach, set, reattach order and is kept as the typed
        // String, with no numeric check here.
        holder.text_fee.removeTextChangedListener(holder.watcher_fee);
        holder.text_fee.setText(item.fee);
        holder.text_fee.addTextChangedListener(holder.watcher_fee = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.fee = s.toString();
            }
        });

        // Both department fields go through selectDept; the last argument tells them apart, 0 for
        // text_dutydept and 1 for text_checkdept.
        holder.text_dutydept.setText(item.dutydeptname);
        holder.text_checkdept.setText(item.checkdeptname);
        holder.text_dutydept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDept(position, finalViewHolder.text_dutydept, 0);
            }
        });
        holder.text_checkdept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDept(position, finalViewHolder.text_checkdept, 1);
            }
        });
        // The row's ImageLayout gets the item's paths list and is made editable; new photos come
        // in through selectPic with that layout.
        holder.imageLayout.setPaths(item.paths);
        holder.imageLayout.setEditable(true);
        holder.take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic(position, finalViewHolder.imageLayout);
            }
        });
        return convertView;
    }

    /**
     * Deleting asks for confirmation first, then removes the item shown when the dialog opened.
     * Later items shift down by one, and notifyDataSetChanged rebinds the rows so their titles
     * renumber.
     */
    private void showDeleteDialog(final int pos) {
        // The item is captured when the dialog opens, and since CheckRecordAddItem does not
        // override equals, list.remove later removes that exact object by identity.
        final CheckRecordAddItem item = list.get(pos);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(String.format("是否删除问题隐患（%d）", pos + 1))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(item);
                        CheckRecordAddAdapter.this.notifyDataSetChanged();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Called when a row's level field is tapped, with the row position and the TextView to update.
     */
    protected abstract void selectLevel(int position, TextView textView);

    protected abstract void selectType(int position, TextView textView);

    /**
     * type is 0 for the text_dutydept field and 1 for the text_checkdept field.
     */
    protected abstract void selectDept(int position, TextView textView, int type);

    /**
     * Called from a row's take_photo button with that row's ImageLayout.
     */
    protected abstract void selectPic(int position, ImageLayout imageLayout);

    /**
     * Per-row cache of the views, plus the three watchers currently attached so that a rebind can
     * remove them before setting new text.
     */
    private class ViewHolder {
        TextView label_title;
        TextView button_delete;

        TextView text_place;
        TextView text_level;
        TextView text_desc;
        TextView text_type;
        TextView text_dtm;
        TextView text_fee;
        TextView text_dutydept;
        TextView text_checkdept;
        ImageLayout imageLayout;
        ImageView take_photo;

        /**
         * Null until the row is first bound.
         */
        SimpleTextWatcher watcher_place;
        SimpleTextWatcher watcher_desc;
        SimpleTextWatcher watcher_fee;
    }

}
