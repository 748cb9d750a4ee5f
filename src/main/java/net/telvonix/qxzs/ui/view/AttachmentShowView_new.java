/*
 * A LinearLayout that shows attachment entries in a grid, each drawn as an icon picked from its
 * file extension plus its file name, and opens the tapped entry through FileOpenUtil with the
 * "tripdoc" tag. The list arrives in one of two ways: a caller passes it to updateData, or
 * getAttachList posts a table name and key to the getAttachList URL and hands the reply to
 * parseResponse. Both paths give the list to the shared grid adapter first. They then hide the
 * whole view when the list is null or empty and show it otherwise.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.netfile.FileOpenUtil;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentShowView_new extends LinearLayout {

    /**
     * The single adapter behind the grid; init creates it, and updateData, parseResponse and the
     * click listener all replace or read its list through it.
     */
    private AttachGridAdapter gridAdapter;
    public AttachmentShowView_new(Context context) {
        this(context, null);
    }

    public AttachmentShowView_new(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once however the view is built, including
     * inflation from XML.
     */
    public AttachmentShowView_new(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated without a parent and attached by addView at the end, so the layout's root
        // becomes this LinearLayout's only child.
        View rootView = inflate(getContext(), R.layout.view_attachment_show,null);
        GridView gridView = (ExpandGridView)rootView.findViewById(R.id.view_attachment_show_gridView);
        // The field is assigned inside the call so the click listener below reaches this same
        // adapter.
        gridView.setAdapter(gridAdapter=new AttachGridAdapter(getContext()));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list; the AttachEntity is converted to a
                // FileEntity before the open dialog is shown.
                FileOpenUtil.openFileDialog(getContext(),gridAdapter.getItem(position).toFileEntity(),"tripdoc");
            }
        });

        addView(rootView);
    }

    /**
     * 有数据时，设置显示View
     * @param attachList
     */
    public void updateData(List<AttachEntity> attachList){
        // The adapter is updated before the visibility check, so a null or empty list also clears
        // the grid (getCount becomes 0).
        gridAdapter.updateData(attachList);
        if(attachList==null||attachList.size()==0){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

    }

    /**
     * 获取附件列表
     * @param tabNam
     * @param pkValue
     */
    public void getAttachList(String tabNam,String pkValue){

        // tblName and pkValue go as POST body parameters; the reply arrives asynchronously and
        // only a successful response reaches parseResponse.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("tblName",tabNam);
        params.addBodyParameter("pkValue",pkValue);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getAttachList"),params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // result is the raw response body as a string.
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

    }



    private void parseResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);


            // The reply must have result equal to "success" and a rows array, otherwise the view
            // keeps its previous list and visibility; for example {"result":"fail","rows":[]}
            // changes nothing.
            String ret = jsonObject.optString("result");
            JSONArray jsonArray = jsonObject.optJSONArray("rows");

            if(!"success".equals(ret)||jsonArray==null){
                return;
            }

            // rows is read again as text so fastjson can map each element onto AttachEntity;
            // org.json was only used to check that it exists.
            List<AttachEntity> attachList = JSON.parseArray(jsonObject.optString("rows"),AttachEntity.class);
            gridAdapter.updateData(attachList);

            // Same rule as updateData: a null or empty list hides the whole view.
            if(attachList==null||attachList.size()<=0){
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);

        } catch (JSONException e) {
            // A body that is not a JSON object only logs the stack trace and leaves the view
            // untouched.
            e.printStackTrace();
        }
    }


    /**
     * Adapter over AttachEntity items; a null list counts as zero items.
     */
    static class AttachGridAdapter extends BaseAdapter {

        private Context context;
        private List<AttachEntity> attachList;

        public AttachGridAdapter(Context context){
            this.context =context;
        }

        public void updateData(List<AttachEntity> attachList) {
            // Stores the caller's list reference and asks the grid to redraw.
            this.attachList=attachList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return attachList==null?0:attachList.size();
        }

        @Override
        public AttachEntity getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call rather than reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.view_attachment_show_grid_item,null);
            ImageView iconImageView = (ImageView)view.findViewById(R.id.view_attachment_show_grid_item_icon);
            TextView tagTextView = (TextView)view.findViewById(R.id.view_attachment_show_grid_item_text);
            // FileExtUtil maps the entry's fileext to a drawable resource; the label shows
            // filename.
            iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(attachList.get(position).fileext)));
            tagTextView.setText(attachList.get(position).filename);
            return view;
        }
    }

}
