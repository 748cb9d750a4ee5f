/*
 * A fixed-width dropdown popup that shows a list and reports which row was tapped. The constructor
 * inflates the layout and gives the list a default adapter; callers then feed rows through
 * refreshData, or replace the adapter with setAdapter. When shown with showAsDropDown the window
 * remembers its anchor view. A later row tap dismisses the window and passes that anchor and the
 * row position to the listener from setItemListener.
 */
package net.telvonix.qxzs.ui.view.SpinerPop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.qxzs.R;

public class SpinerPopWindow<T> extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mListView;
    private BaseSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    private View anchor;
    private BaseSpinerAdapter<T> mAdapter;

    public SpinerPopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setItemListener(BaseSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_layout, null);//加载布局
        setContentView(view);
        // Converts 120dp to pixels, rounding to nearest through the +0.5f before truncation; at
        // density 2.0 this is 240.5, so 240 px.
        int width = (int) (120 * mContext.getResources().getDisplayMetrics().density + 0.5f);//120dp转px
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable, so only the list's own background shows; setBackGround
        // changes that list background, not this one.
        ColorDrawable dw = new ColorDrawable(0x00000000);//透明背景
        setBackgroundDrawable(dw);

        mListView = (ListView) view.findViewById(R.id.menu_list);
        // Default adapter, so the list always has an adapter even if setAdapter is never called;
        // refreshData goes to whichever adapter is current.
        mAdapter = new BaseSpinerAdapter<>(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setAdapter(BaseSpinerAdapter<T> adapter) {
        mAdapter = adapter;
        // Rebinding the list is required, otherwise the ListView keeps showing the old adapter.
        mListView.setAdapter(mAdapter);
    }

    public void refreshData(List<T> list, int selIndex) {
        // A null list or an index of -1 is ignored and leaves the current rows as they are; the
        // one-argument overload always selects index 0.
        if (list != null && selIndex != -1) {
            mAdapter.refreshData(list, selIndex);
        }
    }

    public void refreshData(List<T> list) {
        refreshData(list, 0);
    }

    public void setBackGround(int id) {
        mListView.setBackgroundResource(id);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The anchor is stored only in this one-argument overload and is handed back in
        // onItemClick, so a single listener can tell which anchor view opened the popup.
        this.anchor = anchor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The window closes before the listener runs, so a listener that reopens the popup is not
        // undone by this dismiss.
        dismiss();
        if (mItemSelectListener != null)
            mItemSelectListener.onItemClick(anchor, pos);
    }
}
