package net.telvonix.qxzs.ui.safecheck;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

/**
 * Rows of the safety-check lists: a title, a status, a person and a time. It holds the caller's
 * list, so the caller changes it and then calls notifyDataSetChanged.
 */
public abstract class CheckRowAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;

    public CheckRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The title, status, person and time of a row, in that order. An empty status is hidden.
     */
    protected abstract String[] texts(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_check_total_item, parent, false);
        }
        String[] texts = texts(list.get(position));
        int[] ids = {R.id.tv_title, R.id.tv_status, R.id.tv_creator, R.id.tv_time};
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) convertView.findViewById(ids[i]);
            tv.setText(texts[i]);
            tv.setVisibility(i == 1 && TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }
}
