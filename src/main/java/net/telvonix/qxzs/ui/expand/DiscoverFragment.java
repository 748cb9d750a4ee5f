/*
 * Shows the home grid of function modules and starts whatever a tile stands for. When the activity
 * is created it builds the grid and fires two requests whose "flg" values land in static fields of
 * other screens. Each resume either fetches the menu from the server or takes the local module
 * list. A server menu replaces lst and the adapter's list together, then a badge request writes
 * counts into top-level tiles and their sub-modules and refreshes the grid and the launcher
 * shortcut. Taps go to a sub-module popup, to a bottom popup that launches an external meeting
 * app, or to Modules.startActivityWithUrl.
 */
package net.telvonix.qxzs.ui.expand;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.SimpleListener;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.config.Modules;
import net.telvonix.qxzs.entity.ModuleItem;
import net.telvonix.qxzs.entity.PopupMenuItem;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.grave_event.list.GraveEventHomeActivity;
import net.telvonix.qxzs.ui.task.list.TaskSuperviseListActivity;
import net.telvonix.qxzs.ui.view.BottomPopupItemClickListener;
import net.telvonix.qxzs.ui.view.CenterGridPopupWindow;
import net.telvonix.qxzs.ui.view.ExpandGridView;
import net.telvonix.qxzs.ui.view.SinglePictureLru;
import net.telvonix.qxzs.ui.workbill.TypeMapData;
import net.telvonix.qxzs.util.ActionUtil.NetRequestUtil;
import net.telvonix.qxzs.util.AppShortCutCount;
import net.telvonix.qxzs.util.DeviceUUID;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.LocationManager;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment{
	/**
	 * Created once, on the first showPopMenu call, and reused after that. Each call swaps in a
	 * freshly inflated content view. The cancel button and every ButtonListener tap dismiss it.
	 */
	private PopupWindow mpopupWindow;
	private MainActivity mainActivity;
	private ExpandGridView gridView;
	FunctionAdapter adapter;
	/**
	 * Holds the list the click listener indexes by grid position. Every code path that replaces it
	 * also gives the same reference to the adapter, so a grid position and an lst index refer to
	 * the same item.
	 */
	List<ModuleItem> lst = new ArrayList<>();
	private ImageView banner;
	/**
	 * screenWidth sets the height of each tile's divider in getView; screenHeight is only stored.
	 */
	private int screenWidth,screenHeight;
	App app;
	/**
	 * Loads the banner bitmap under the key "banner" when getAppLogo gets a logo URL.
	 */
	SinglePictureLru singlePictureLru = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.expand_grid_layout, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity) getActivity();
		app = (App) mainActivity.getApplicationContext();
		// Modules is initialised here, so it has run before onResume asks it for local modules or
		// a tap is sent through Modules.startActivityWithUrl.
		Modules.init(mainActivity);
		singlePictureLru = new SinglePictureLru(mainActivity, "banner");
		// 获得屏幕参数：主要是分辨率，像素个数
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 获取屏幕分辨率宽度
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Reads the stored "name" from the preferences file "UesrInfo". A missing key gives the
		// default "", so toUpperCase gets a string even on a fresh install.
		SharedPreferences settings = mainActivity.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
		String user_id = settings.getString("name","");
		user_id = user_id.toUpperCase();
		initGridView(user_id);
	    // Both permission requests are asynchronous and independent of each other. Their results
	    // are written only when the server answers with result "success".
	    getTaskFlg();
	    getGraveFlg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// AppConfig.module_net chooses where the tiles come from. The network path replaces the
		// adapter's list when the response arrives. The local path builds a new adapter at once.
		// Because this runs on every resume, the menu and badge counts are reloaded each time the
		// user comes back to this tab.
		if (AppConfig.module_net) {
			getMobileMenu();
		} else {
			lst = Modules.getLocalModules();
			gridView.setAdapter(adapter = new FunctionAdapter(lst));// 填充Adapter
		}
		// Location is started only when it is not already active, so repeated resumes do not
		// restart it.
		if(!LocationManager.getmInstance().isActive()){LocationManager.getmInstance().initLocation(mainActivity.getApplicationContext());}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	private void initGridView(String user_id) {
		// getView() returns the root only after onCreateView has run, which is why this is called
		// from onActivityCreated and not from onCreate.
		gridView = (ExpandGridView) getView().findViewById(R.id.expand_grid);
		gridView.setOnItemClickListener(new gridView1OnClickListener());
		gridView.setAdapter(adapter = new FunctionAdapter(lst));// 填充Adapter
		gridView.setFocusable(false);
	}

	// 监听grid
	class gridView1OnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// lst is used rather than the adapter's list; the two hold the same reference because
			// they are always replaced together.
			ModuleItem item = lst.get(position);
			// A tile whose rtNum is 0 ignores the tap entirely.
			if (item.rtNum == 0) {
				return;
			}
			final String url = item.url;
			// A menu tile opens a centered grid of its sub-modules. The popup reports a position
			// that indexes subItems directly, because convertModule2PopItem keeps the same order
			// with one entry per module.
			if(item.isMenu){	
				final List<ModuleItem> subItems =item.subModules;
                final List<PopupMenuItem> popItems= convertModule2PopItem(subItems);
				CenterGridPopupWindow cgw = new CenterGridPopupWindow();
				cgw.showPopupWindow(mainActivity, gridView,item.nodeNam, popItems, new BottomPopupItemClickListener() {

							@Override
							public void onItemClick(int position) {
								startActivityWithUrl(subItems.get(position).url);
							}
						});
			}else {
				startActivityWithUrl(url);
			}
		}
	}
	//显示弹出菜单
	private void showPopMenu() {
        // Checks the two package ids the meeting launcher can target. If neither is installed, a
        // dialog asks the user to install the app, and no popup is shown.
        if(!Utils.checkAPP(mainActivity,"com.inpor.fastmeeting")&&!Utils.checkAPP(mainActivity,"com.fastonz.fastmeeting")){
            new AlertDialog.Builder(mainActivity)
                    .setTitle("LiEMSMobile")
                    .setMessage(
                            "尚未安好视通应用，请先下载安装")
                    .setPositiveButton("确定",

                            null).show();

        }else{

            // A new view is inflated on every call, so the click listeners and entry animations
            // attached below apply to the view about to be shown.
            View view = View.inflate(mainActivity,R.layout.fastmeeting_popup_menu, null);
            RelativeLayout bnt1 = (RelativeLayout) view.findViewById(R.id.bnt1);
            RelativeLayout bnt2 = (RelativeLayout) view.findViewById(R.id.bnt2);
            RelativeLayout bnt3 = (RelativeLayout) view.findViewById(R.id.bnt3);
            RelativeLayout bnt4 = (RelativeLayout) view.findViewById(R.id.bnt4);
            RelativeLayout bnt5 = (RelativeLayout) view.findViewById(R.id.bnt5);
            RelativeLayout bnt6 = (RelativeLayout) view.findViewById(R.id.bnt6);
            Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

            bt_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpopupWindow.dismiss();
                }
            });

            // All six rows share one listener class, which tells them apart by view id.
            bnt1.setOnClickListener(new ButtonListener());
            bnt2.setOnClickListener(new ButtonListener());
            bnt3.setOnClickListener(new ButtonListener());
            bnt4.setOnClickListener(new ButtonListener());
            bnt5.setOnClickListener(new ButtonListener());
            bnt6.setOnClickListener(new ButtonListener());

            // The whole overlay fades in while the inner panel slides up from the bottom.
            view.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                    R.anim.fade_in));

            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                    R.anim.push_bottom_in));
            // Setting a background drawable together with focusable and outside-touchable is what
            // lets the back key or a touch outside the panel dismiss a PopupWindow. These settings
            // are applied only once, because the window is reused.
            if(mpopupWindow==null){
                mpopupWindow = new PopupWindow(view);
                mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mpopupWindow.setFocusable(true);
                mpopupWindow.setOutsideTouchable(true);
            }
            mpopupWindow.setContentView(view);
            // The popup is shown at the bottom of the window that holds gridView, sized to match
            // parent in both directions.
            mpopupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0,0);
            mpopupWindow.update();
        }
	}
	//点击弹框内容事件
    class ButtonListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case reads the label TextView inside the tapped row and passes its text to
            // gotoApp as the login name. An id outside bnt1 to bnt6 launches nothing but still
            // dismisses the popup.
            switch (v.getId()) {
                case R.id.bnt1:
                    TextView mm1 = (TextView) v.findViewById(R.id.user1);
                    gotoApp(mm1.getText().toString());
                    break;
                case R.id.bnt2:
                    TextView mm2 = (TextView) v.findViewById(R.id.user2);
                    gotoApp(mm2.getText().toString());
                    break;
                case R.id.bnt3:
                    TextView mm3 = (TextView) v.findViewById(R.id.user3);
                    gotoApp(mm3.getText().toString());
                    break;
                case R.id.bnt4:
                    TextView mm4 = (TextView) v.findViewById(R.id.user4);
                    gotoApp(mm4.getText().toString());
                    break;
                case R.id.bnt5:
                    TextView mm5 = (TextView) v.findViewById(R.id.user5);
                    gotoApp(mm5.getText().toString());
                    break;
                case R.id.bnt6:
                    TextView mm6 = (TextView) v.findViewById(R.id.user6);
                    gotoApp(mm6.getText().toString());
                    break;
            }
            mpopupWindow.dismiss();
        }
    }
    private void gotoApp(String loginName){
    	
    	// If both packages are installed, the first package id checked is the one used.
    	ComponentName apk2Component1 = null;
    	if(Utils.checkAPP(mainActivity,"com.inpor.fastmeeting")){
    		apk2Component1 = new ComponentName("com.inpor.fastmeeting","com.inpor.fastmeeting.ui.StartTheMiddleTierActivity");
    	}else if(Utils.checkAPP(mainActivity,"com.fastonz.fastmeeting")){
    		apk2Component1 = new ComponentName("com.fastonz.fastmeeting","com.fastonz.fastmeeting.ui.StartTheMiddleTierActivity");
    	}
    	
		// The row's label text travels as the userName extra, next to a userPwd extra, to the
		// chosen component of the meeting app.
		Intent mIntent = new Intent();
		Bundle mbundle = new Bundle();
		mbundle.putString("userName", loginName);
		mbundle.putString("userPwd", "PASSWORD_PLACEHOLDER"); //用户密码
		mIntent.putExtras(mbundle);
		mIntent.setComponent(apk2Component1);
		startActivity(mIntent);
    }

	/**
	 * Posts the org version number, the exact device id and platform "A" to deviceBindingCheck. A
	 * "success" result clears App.firstLogin and loads the menu. Any other result shows a dialog
	 * saying the user or device is bound. A body that cannot be parsed is logged and still loads
	 * the menu. An empty body does nothing, and a network failure shows a toast.
	 */
	private void deviceBindingCheck(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params=app.getParams_2();
		params.addBodyParameter("orgverno", App.ctx.getLoginUser().getOrgVerNo());
		params.addBodyParameter("deviceid", DeviceUUID.getExactDeviceId(getActivity()));
		params.addBodyParameter("platform", "A");
		httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("deviceBindingCheck"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("result",result);
                        if (!TextUtils.isEmpty(result)) {
                            try{
                                JSONObject jsonObject = new JSONObject(result);
                                String resultString = jsonObject.optString("result");
                                if(resultString.equals("success")){
                                    App.firstLogin = false;
									getMobileMenu();
                                }else{
                                    new AlertDialog.Builder(mainActivity).setMessage("当前用户或设备被绑定，请联系管理解除绑定后重新登录").setNegativeButton("确定", null).create()
                                            .show();
                                }

                            }catch(Exception e){
								Log.e("Discover","deviceBindingCheck fail");
								getMobileMenu();
							}

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Toast.makeText(mainActivity,R.string.request_failed,Toast.LENGTH_SHORT).show();
                    }
                }
        );
	}
	/**
	 * Fetches the menu tiles as a JSON array. An empty body or a parse error leaves the current
	 * tiles in place, and a network failure shows a toast.
	 */
	private void getMobileMenu(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params=app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getMobileMenu"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("result",result);
                        if (!TextUtils.isEmpty(result)) {
                            try{

								JSONArray jsonArray = new JSONArray(result);
								// Converts the array into module items. lst and the adapter's list
								// are replaced with the same reference, so click positions stay
								// aligned with what is drawn.
								lst = Modules.getInvalibleModule(jsonArray,true);
								adapter.setList(lst);

								// Zero tiles means no programs have been granted to this user; the
								// dialog tells them to contact the administrator.
								if (lst.size()==0) {
									nullDialog();
								}
                                 //获取所有一级菜单条目右上角角标
                                if(lst!=null){
                                    // Badges are requested only after the menu arrives, because
                                    // getEveryBadgeOfBS writes its counts into the items of
                                    // adapter.list.
                                    getEveryBadgeOfBS();
                                }
							}catch(Exception e){
								e.printStackTrace();
							}

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Toast.makeText(mainActivity,R.string.request_failed,Toast.LENGTH_SHORT).show();
                    }
                }
        );
	}
	 /**
	  * The button's listener is empty, so pressing it only closes the dialog.
	  */
	 private void nullDialog() {
        new AlertDialog.Builder(mainActivity)
        .setMessage("管理员未授权任何程序，请联系管理员添加")
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })

        .create().show();

    }


	
	/**
	 * Draws one tile per ModuleItem. Its list field is read directly by getEveryBadgeOfBS, so
	 * replacing the data through setList keeps the badge code and the grid looking at the same
	 * items.
	 */
	private class FunctionAdapter extends BaseAdapter {
		private List<ModuleItem> list;// 列表内容

		public FunctionAdapter(List<ModuleItem> list) {
			this.list = list;
		}

		public void setList(List<ModuleItem> list) {
			this.list = list;
			notifyDataSetChanged();//实时更新，而不是notifyDataSetInvalidated
		}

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
			// Every item reports id 0; taps are resolved by position, not by id.
			return 0;
		}

		//自定义的固定类ViewHolder
		class ViewHolder {
			private TextView tagTextView;
			private TextView dynamic_tip_num; // 动态图标提示小数字
			private ImageView iconImageView;
			private View diverView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: the holder is built once per inflated tile and fetched from the
			// tag when a view is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				// 解析一张固定的布局
				convertView = mainActivity.getLayoutInflater().inflate(R.layout.function_item_layout, null);
				holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
				holder.dynamic_tip_num = (TextView) convertView.findViewById(R.id.dynamic_tip_num);
				holder.diverView = convertView.findViewById(R.id.item_diver);
				// 保存起来
				convertView.setTag(holder);
			}
			else {
				// 复用保存的ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}

			ModuleItem item = list.get(position);
			Drawable drawable;
			//获取缩略图
			if (item.thumbnail != null) {
				drawable = new BitmapDrawable(mainActivity.getResources(), item.thumbnail);
			}
			else {
				drawable = getResources().getDrawable(item.imageId);
			}
			// setCompoundDrawables draws the drawable at its current bounds, so they must be set
			// here or the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tagTextView.setText(item.nodeNam);
			Log.e("" + position, item.nodeNam);

			// The drawable goes in the top slot, so the icon sits above the tile's name.
			holder.tagTextView.setCompoundDrawables(null, drawable, null, null);
			// The badge is hidden only at exactly 0; any other value is shown as plain text, for
			// example a badgeCount of 3 shows "3".
			if (item.badgeCount == 0) {
				holder.dynamic_tip_num.setVisibility(View.GONE);
			}else {
				holder.dynamic_tip_num.setVisibility(View.VISIBLE);
				int num = item.badgeCount;
				holder.dynamic_tip_num.setText(String.valueOf(num));
			}
			ViewGroup.LayoutParams params = holder.diverView.getLayoutParams();
			// Each divider is a third of the screen width tall; on a screen 1080 pixels wide, that
			// is 360 pixels.
			params.height = screenWidth/3;
			holder.diverView.setLayoutParams(params);
			return convertView;
		}
	}

    /**
     * Builds one popup entry per module, in the same order: nodeId becomes no, nodeNam becomes
     * name, badgeCount becomes num and imageId becomes icon. Counts are copied at tap time, so the
     * popup shows the badges from the latest refresh. An empty sub-module list gives an empty
     * popup list.
     */
    private List<PopupMenuItem>  convertModule2PopItem(List<ModuleItem> moduleItems){
        List<PopupMenuItem> items = new ArrayList<>();
        for(int i = 0;i <moduleItems.size();i++){
            ModuleItem model = moduleItems.get(i);
            PopupMenuItem popupMenuItem = new PopupMenuItem();
            popupMenuItem.no = model.nodeId;
            popupMenuItem.name = model.nodeNam;
            popupMenuItem.num = model.badgeCount;
            popupMenuItem.icon = model.imageId;
            items.add(popupMenuItem);
        }
        return  items;
    }

    private void startActivityWithUrl(String url){
        // The "fastmeeting" url is handled here by the account popup; every other url is passed to
        // Modules to open its screen.
        if (url.equals("fastmeeting")) {
            showPopMenu();
        }else {
            Modules.startActivityWithUrl(mainActivity, url);
        }
    }
	/**
	 * Requests the app logo list and loads the "url" of its first element into banner through the
	 * picture cache. An empty array, a parse error or a network failure changes nothing.
	 */
	private void getAppLogo(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params=app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getAppLogo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("result",result);
                        if (!TextUtils.isEmpty(result)) {
                            try{

								JSONArray jsonArray = new JSONArray(result);
								 if(jsonArray.length()>0){
									String url = jsonArray.getJSONObject(0).getString("url");
									singlePictureLru.loadBitmaps(banner,url);
								}
                            }catch(Exception e){
								e.printStackTrace();
							}

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }
                }
        );

	}
    //获取图纸类型
	private void getTtkTyp(String isdh, final SimpleListener listener) {
		// Posts the org number and ISDH to getTTKtyp and copies each row's TKP_ID and TKP_NO pair
		// into the shared TypeMapData.pgm_map, where a repeated id overwrites the earlier entry.
		// Because of the finally block, a successful HTTP response always ends with
		// listener.done(null), even if "rows" is missing or parsing fails partway through. A
		// network failure passes the error to the listener instead.
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addBodyParameter("ORG_NO", Utils.getOrgNo());
		mRequestParams.addBodyParameter("ISDH", isdh);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTTKtyp"), mRequestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray array = jsonObject.optJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String tkpId = object.optString("TKP_ID");
                        String tkpNo = object.optString("TKP_NO");
                        TypeMapData.pgm_map.put(tkpId, tkpNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (listener != null)listener.done(null);
                }

			}

			@Override
			public void onFailure(HttpException error, String msg) {
                if (listener != null)listener.done(error);
			}
		});
	}
    //获取所有一级菜单条目右上角角标
   private void getEveryBadgeOfBS(){
       // Sends the user id and org number. The response text arrives in rendView, on the subclass
       // of NetRequestUtil created below.
       RequestParams params = new RequestParams();
       params.addBodyParameter("userid",  App.ctx.getUserId_2());
       params.addBodyParameter("orgno", App.ctx.getOrgNo());

       new NetRequestUtil(){

           @Override
           public void rendView(String response) {
               if (response != null) {
                   try {
                       JSONObject jsonObject = new JSONObject(response);
                       String result = jsonObject.optString("result");
                       if ("success".equals(result)) {
                            // If "items" is absent, data is null. The first optString call then
                            // throws inside the inner try, all counters stay 0 and the shortcut is
                            // not updated, but the tile loop below still runs and sets the badges
                            // to 0.
                            JSONObject data = jsonObject.optJSONObject("items");
                           int anjctz = 0,aqjcjl = 0,wzgl = 0,
                                   yhzgd = 0, rwgl = 0, gqanpx = 0,
                                   wmscgl = 0, qjsq = 0, tzgg = 0,
                                   tzl = 0, zdsxqd = 0, tzsb = 0,
                                   tzry = 0, aqgqj = 0, aqpxjl = 0,
                                   zxxx = 0, aqjc = 0, wwgc = 0, jsj = 0;
                           try {
                                // Each counter defaults to "0" when its key is missing. A value
                                // that is not a number throws NumberFormatException, which is
                                // caught by the inner try; counters parsed before it keep their
                                // values, those after it stay 0, and the shortcut update is
                                // skipped.
                                anjctz = Integer.parseInt(data.optString("anjctz", "0"));
                                aqjcjl = Integer.parseInt(data.optString("aqjcjl", "0"));
                                wzgl = Integer.parseInt(data.optString("wzgl", "0"));
                                yhzgd = Integer.parseInt(data.optString("yhzgd", "0"));
                                rwgl = Integer.parseInt(data.optString("rwgl", "0"));
                                gqanpx = Integer.parseInt(data.optString("gqanpx", "0"));
                                wmscgl = Integer.parseInt(data.optString("wmscgl", "0"));
                                qjsq = Integer.parseInt(data.optString("qjsq", "0"));
                                tzgg = Integer.parseInt(data.optString("tzgg", "0"));
                                tzl = Integer.parseInt(data.optString("tzl", "0"));
                                zdsxqd = Integer.parseInt(data.optString("zdsxqd", "0"));
                                tzsb = Integer.parseInt(data.optString("tzsb", "0"));
                                tzry = Integer.parseInt(data.optString("tzry", "0"));
                                aqgqj = Integer.parseInt(data.optString("aqgqj", "0"));
                                aqpxjl = Integer.parseInt(data.optString("aqpxjl", "0"));
                                zxxx = Integer.parseInt(data.optString("zxxx", "0"));
                                aqjc = Integer.parseInt(data.optString("aqjc", "0"));
                                wwgc = Integer.parseInt(data.optString("wwgc", "0"));
                                jsj = Integer.parseInt(data.optString("jsj", "0"));

                               // The launcher shortcut shows the sum of all nineteen counters. For
                               // example, anjctz 2, tzgg 1 and all others 0 give a shortcut count
                               // of 3.
                               int number = anjctz + aqjcjl + wzgl + yhzgd + rwgl + gqanpx + wmscgl +
                                       qjsq + tzgg + tzl + zdsxqd + tzsb + tzry + aqgqj + aqpxjl + zxxx + aqjc + wwgc + jsj;
                               Log.e("","----DiscoverFragment number: "+number);
                               AppShortCutCount.getInstance(mainActivity).updateShortcut("shortcut_message", number);
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                           // Grouping tiles are matched by nodeId and get per-child counts plus
                           // their sum. Single tiles are matched by url and take one counter
                           // directly. The else-if chain applies at most one branch per tile; a
                           // tile that matches none keeps its previous badgeCount. For example,
                           // AQJC with anjctz 2 and aqjcjl 1 shows 3 on the tile, and 2 and 1 on
                           // its checkNotice and checkRecord children.
                           for (int i = 0; i < adapter.list.size(); i++) {
                               if (adapter.list.get(i).nodeId.equals("AQJC")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("checkNotice".equals(model.url)) {
                                           model.badgeCount = anjctz;
                                       }else if ("checkRecord".equals(model.url)) {
                                           model.badgeCount = aqjcjl;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = anjctz + aqjcjl;
                               }else if (adapter.list.get(i).nodeId.equals("XCGL")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("leave".equals(model.url)) {
                                           model.badgeCount = qjsq;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = qjsq;
                               }else if (adapter.list.get(i).nodeId.equals("XCGK")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("scaffold".equals(model.url)) {
                                           // jsj feeds both this child under XCGK and a standalone
                                           // "scaffold" tile further down, so both show the same
                                           // count.
                                           model.badgeCount = jsj;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = jsj;
                               }else if (adapter.list.get(i).nodeId.equals("TZGG")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("news".equals(model.url)) {
                                           model.badgeCount = tzgg;
                                       }else if ("notice".equals(model.url)) {
                                           model.badgeCount = tzl;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = tzgg + tzl;
                               }else if (adapter.list.get(i).url.equals("grave_event")) {
                                   adapter.list.get(i).badgeCount = zdsxqd;
                               }else if (adapter.list.get(i).url.equals("Break rules")) {
                                   adapter.list.get(i).badgeCount = wzgl;
                               }else if (adapter.list.get(i).url.equals("dng")) {
                                   adapter.list.get(i).badgeCount = yhzgd;
                               }else if (adapter.list.get(i).nodeId.equals("PXGL")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("train".equals(model.url)) {
                                           model.badgeCount = gqanpx;
                                       }else if ("trainrecord".equals(model.url)) {
                                           model.badgeCount = aqpxjl;
                                       }else if ("studyonline".equals(model.url)) {
                                           model.badgeCount = zxxx;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = gqanpx + aqpxjl + zxxx;
                               }else if (adapter.list.get(i).url.equals("civilyProduct")) {
                                   adapter.list.get(i).badgeCount = wmscgl;
                               }else if (adapter.list.get(i).url.equals("scaffold")) {
                                   adapter.list.get(i).badgeCount = jsj;
                               }else if (adapter.list.get(i).url.equals("safecheck")) {
                                   adapter.list.get(i).badgeCount = aqjc;
                               }else if (adapter.list.get(i).url.equals("externalproject")) {
                                   adapter.list.get(i).badgeCount = wwgc;
                               }else if (adapter.list.get(i).url.equals("eventmanager")) {
                                   adapter.list.get(i).badgeCount = rwgl;
                               }else if (adapter.list.get(i).nodeId.equals("TZSB")) {
                                   for (int k = 0; k < adapter.list.get(i).subModules.size(); k++) {
                                       ModuleItem model = adapter.list.get(i).subModules.get(k);
                                       if ("sdevice".equals(model.url)) {
                                           model.badgeCount = tzsb;
                                       }else if ("safetool".equals(model.url)) {
                                           model.badgeCount = aqgqj;
                                       }else if ("person".equals(model.url)) {
                                           model.badgeCount = tzry;
                                       }
                                   }
                                   adapter.list.get(i).badgeCount = tzsb + aqgqj + tzry;
                               }
                           }
                           // The grid is refreshed once, after every tile has been updated.
                           // Sub-module counts become visible when a menu popup is next opened,
                           // because convertModule2PopItem copies them then.
                           adapter.notifyDataSetChanged();
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
       }.post("getEveryBadgeOfBS", params);

   }

	// 获取任务管理权限
	private void getTaskFlg(){
		// Posts the user id and org number to getTaskFlg. The parsed flag goes into the static
		// TaskSuperviseListActivity.flg. A failed request is ignored, so that field keeps whatever
		// value it had before.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskFlg"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        parseFlgResponse(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
	}
	// 解析response
	private void parseFlgResponse(String result) {
		// The flag is written only for result "success". optString yields "" when "flg" is
		// missing, so a success without a flag sets the field to an empty string. An empty body or
		// bad JSON leaves it unchanged.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultString = jsonObject.optString("result");
				if ( "success".equals(resultString)) {
					String flgtyp = jsonObject.optString("flg");
					TaskSuperviseListActivity.flg = flgtyp;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 获取重大事件权限
	private void getGraveFlg(){
		// Unlike getTaskFlg, this request takes its user id, org number and endpoint from Utils,
		// using the getTestServiceUrl builder. The flag goes into GraveEventHomeActivity.flg, and
		// a failure is ignored.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getGraveFlg"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						parseGraveFlgResponse(result);
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}
	// 解析response
	private void parseGraveFlgResponse(String result) {
		// Uses the same rules as parseFlgResponse: the field is written only on "success", a
		// missing "flg" gives "", and an empty body or bad JSON leaves it unchanged.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultString = jsonObject.optString("result");
				if ( "success".equals(resultString)) {
					String typeflg = jsonObject.optString("flg");
					GraveEventHomeActivity.flg = typeflg;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
