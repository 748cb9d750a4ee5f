/*
 * Shows a list of text choices in a PopupWindow placed over a given view, sized to the full
 * display, with an optional title row. Every overload converts its arguments and ends in the
 * six-argument showPopupWindow, defaulting to an empty title and no space listener. A tap on a
 * choice reports its index in label to the BottomPopupItemClickListener and closes the popup. A
 * tap on the surrounding layout either closes the popup or calls the SpaceClickListener.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.qxzs.R;

/**
 *
 * 底部弹窗
 *
 */
public class BottomPopupWindow {

    public BottomPopupWindow() {
    }

    /**
     * 底部弹窗
     * @param context
     * @param parentView
     * @param label
     * @param itemClickListener
     */
    public void showPopupWindow(final Activity context, final View parentView, List<String> label, final BottomPopupItemClickListener itemClickListener){
        // An empty title means no header row, so list positions equal label indexes.
        showPopupWindow(context,parentView,"",label,itemClickListener);
    }

    /**
     * 底部弹窗
     * @param context
     * @param parentView
     * @param label
     * @param itemClickListener
     */
    public void showPopupWindow(final Activity context, final View parentView, String[] label, final BottomPopupItemClickListener itemClickListener){
        // Same as above for an array: empty title, no header row.
        showPopupWindow(context,parentView,"",label,itemClickListener);
    }

    /**
     * 底部弹窗--title可自定义
     * @param context
     * @param parentView
     * @param title
     * @param label
     * @param itemClickListener
     */
    public void showPopupWindow(final Activity context, final View parentView, String title, List<String> label, final BottomPopupItemClickListener itemClickListener) {
        // Copies the list into an array in order; label must not be null.
        String[] strArray=new String[label.size()];
        for(int i=0;i<label.size();i++){
            strArray[i]=label.get(i);
        }

        showPopupWindow(context,parentView,title,strArray,itemClickListener);
    }

    /**
     * 底部弹窗--title可自定义
     * @param context
     * @param parentView
     * @param title
     * @param label
     * @param itemClickListener
     */
    public void showPopupWindow(final Activity context, final View parentView, String title, String[] label, final BottomPopupItemClickListener itemClickListener) {
        // A null spaceClickListener makes a tap on the blank area close the popup.
        showPopupWindow(context,parentView,title,label,itemClickListener,null);
    }


    /**
     * 底部弹窗--title可自定义
     *
     * @param context
     * @param parentView
     * @param title 可以为""或null，为空的时候，不显示title
     * @param label
     * @param itemClickListener
     * @param spaceClickListener 点击空白处的回调，为null时关闭弹窗
     */
    public void showPopupWindow(final Activity context, final View parentView, final String title, String[] label, final BottomPopupItemClickListener itemClickListener, final SpaceClickListener spaceClickListener) {
        //设置contentView
        View contentView = context.getLayoutInflater().inflate(R.layout.bottompopwindow,null);
        // The size given here is replaced below by the full display size.
        final PopupWindow pop=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside-touchable and focusable, the
        // popup can be closed by outside touches and the back key.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置宽高
        WindowManager wm=(WindowManager)context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Covers the whole display, so the outer layout fills the screen and acts as the blank
        // area around the list.
        pop.setWidth(dm.widthPixels);
        pop.setHeight(dm.heightPixels);
        //设置显示位置
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        //点击空白处popupwindow消失
        RelativeLayout bottompop_layout=(RelativeLayout)contentView.findViewById(R.id.bottompop_layout);
        bottompop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a space listener is given, the popup is not dismissed here.
                if(spaceClickListener==null){
                    pop.dismiss();
                }else{
                    spaceClickListener.onClick();
                }

            }
        });
        //设置ListView显示内容与事件监听
        ListView bottompop_listview=(ListView)contentView.findViewById(R.id.bottompop_listview);
        bottompop_listview.setAdapter(new ArrayAdapter<String>(context, R.layout.listview_item, label));
        bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With a title the header sits at list position 0, so positions shift by one:
                // tapping position 2 reports 1, and tapping the header reports nothing.
                if(TextUtils.isEmpty(title)){
                    itemClickListener.onItemClick(position);
                }else{
                    if(position>0){
                        itemClickListener.onItemClick(position-1);
                    }
                }

                // Runs after every row tap, header included.
                pop.dismiss(); //单击后取消popwindow
            }
        });

        //如果有title，加上有title的列表项
        if(!TextUtils.isEmpty(title)){
            // The header view is what takes list position 0 and causes the offset handled in the
            // click listener.
            View headerview = context.getLayoutInflater().inflate(R.layout.bottompopwindow_header,null);
            TextView header=(TextView)headerview.findViewById(R.id.bottompop_title);
            header.setText(title);
            bottompop_listview.addHeaderView(headerview);
        }

    }

    /**
     * Called instead of the default dismiss when the blank area around the list is tapped.
     */
    public interface SpaceClickListener {
        void onClick();
    }
}
