/*
 * Runs the login screen: it sets up server addresses, restores the last user name, lets the user
 * pick a company and a network mode, and sends the login request. On create it binds the views,
 * seeds the shared "address" preferences with IpConfig defaults and reads the saved name, and each
 * resume fetches a backup host whose ip and port replace the stored inner-network address. Login
 * checks the fields and then posts the credentials to a URL built from the active "ip" and "port"
 * preferences. A success whose password passes the complexity check saves the user into the
 * "LoginUser" and "UesrInfo" preferences and opens MainActivity; any other result shows a dialog.
 * Leaving the user name field fetches the company list, and when it has more than one entry a
 * picker appears whose choice overrides the saved orgNo.
 */
package net.telvonix.qxzs.ui.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.appupdate.AppUpdate;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.config.IpConfig;
import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.entity.SpinnerSelectedInfo;
import net.telvonix.qxzs.ui.MainActivity;
import net.telvonix.qxzs.ui.profile.ChangePwdActivity;
import net.telvonix.qxzs.ui.view.ClearEditText;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.SpinnerValue;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录Activity
 */

@SuppressWarnings("deprecation")
public class EntryLoginActivity extends EntryBaseActivity {
	
	private static final String TAG = "EntryLoginActivity";
	@InjectView(R.id.user_name_et) public ClearEditText userNameView;
	@InjectView(R.id.pass_word_et) public ClearEditText passwordView;
	@InjectView(R.id.regBtn) public TextView regBtn;
	@InjectView(R.id.regBtn2) public TextView regBtn2;
	@InjectView(R.id.forget_pw) public TextView forget_pw;
	@InjectView(R.id.company_choose_layout) public RelativeLayout company_choose_layout;
	@InjectView(R.id.company_choose) public EditText company_choose;
	@InjectView(R.id.inoutnet_choose_layout) public RelativeLayout inoutnet_choose_layout;
    @InjectView(R.id.inoutnet_choose) public EditText inoutnet_choose;
	@InjectView(R.id.set_ip)
	ImageView setIp;
	App app;
	/**
	 * Stays null until initSpinnerdata finds more than one company, and the company field's click
	 * handler checks for that null.
	 */
	private SpinerPopWindow company_chooseSpinerPopWindow = null;
	/**
	 * Parallel to company_choose_No: the name at index i belongs to the org id at index i, and
	 * parseJsonToCom clears and refills both together.
	 */
	private ArrayList<String> company_choose_List= new ArrayList<String>();
	private ArrayList<String> company_choose_No= new ArrayList<String>();
	/**
	 * Empty string means no pick, and in that case saveLoginUser stores the orgNo from the server
	 * instead.
	 */
	private String company_choose_Selectno = "";
	private List<Company> companyList = new ArrayList<Company>();
	private String currNo = "16";
	private String level = "3";

	private ProgressDialog progressDialog;
	/**
	 * Replaced by each login response; saveLoginUser and the change-password dialog read the
	 * latest one.
	 */
	private LoginUser loginUser = new LoginUser();
    private static final String ADDRESS = "address";
    /**
     * ip and port stay empty until getBackupHost succeeds; saveDefaultAddress compares them with
     * the stored inner address.
     */
    private String ip = "";
    private String port = "";
    String[] hostParts = new String[100];
    /**
     * Kept from the last backup-host reply and shown as a toast when handling that reply throws.
     */
    private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Must run before every call below, since each of them uses the injected views.
		ButterKnife.inject(this);
		config();
		app = (App) getApplicationContext();
        initSinnerData();
		// On first run this seeds both address pairs and the active ip/port from IpConfig, so
		// getUrl has a host before any backup host arrives.
		saveReginDefaultAddress();

		setIpView();
		setRegBtnView();
		setRegBtn2View();
		setForget_pwView();
		// May start a company request at once if a name was saved.
		readUser();
		initProgress();
		initView();
	}



    @Override
	protected void onResume() {
		super.onResume();
		HttpUtils.unregisterSafeHttpUtils();
		// Runs on every resume, so a changed backup host updates the inner address each time the
		// screen returns.
		getBackupHost();
		AppUpdate appUpdate = new AppUpdate(this,true);
		appUpdate.update();
	}

	private void getBackupHost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// On "success", host is split at the colon, e.g. "name:8080" gives ip "name" and port
		// "8080", and saveDefaultAddress then applies it.
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTestServiceUrl("getBackupHost"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String result = jsonObject.optString("result");
					String host = jsonObject.optString("host");
					 // Set before the success check, so a failed reply's message is what the catch
					 // below shows.
					 message = jsonObject.optString("message");
					if (result.equals("success")) {
						hostParts = host.split(":");
						ip = hostParts[0];
						port = hostParts[1];
						saveDefaultAddress();

					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.toast(message);
				}
			}

			// A failed request changes nothing, so the stored addresses stay as they were.
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}


	/**
	 * Does nothing unless AppConfig.multiCompany is set. The user id is upper-cased before
	 * sending, and a failed request leaves the previous list and picker in place.
	 */
	private void readCompany(String userid) {
		if (AppConfig.multiCompany) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", userid.toUpperCase());
			httpUtils.send(HttpRequest.HttpMethod.POST, getOrgUrl(), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("result", responseInfo.result);
					String result = responseInfo.result;
					parseJsonToCom(result);
					initSpinnerdata();
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
			
		}	
	}
	
    /**
     * Two or more companies show the picker with the first one preselected, e.g. names [A, B] give
     * the text A and the id of A. Zero or one company hides the picker and clears the selection. A
     * new popup is built on each call.
     */
    private void initSpinnerdata(){	
		
		if(company_choose_List.size()>1){
			company_choose_layout.setVisibility(View.VISIBLE);
			company_chooseSpinerPopWindow = new SpinerPopWindow(EntryLoginActivity.this);
			company_chooseSpinerPopWindow.refreshData(company_choose_List, 0);
			company_chooseSpinerPopWindow
					.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
						public void onItemClick(View view , int pos) {
							if (pos >= 0 && pos <= company_choose_List.size()) {
								String value = company_choose_List
										.get(pos);
								company_choose.setText(value);
								// The same index is used in both lists, so the name that is shown
								// and the id that is sent stay paired.
								company_choose_Selectno = company_choose_No.get(pos);
							}
						}
					});

			int pos = 0;
			company_choose.setText(company_choose_List.get(pos));
			company_choose_Selectno = company_choose_No.get(pos);
		}else{
			company_choose_layout.setVisibility(View.GONE);
			// A user of one company logs in to it, not to the previous user's pick.
			company_choose_Selectno = "";
		}
    } 

	private void initView() {
		
	// Tapping does nothing until a popup exists. The popup is sized to the layout's current width
	// and drops down beneath it.
	company_choose.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) { 
			Log.e("onClick","Click");
			if (company_chooseSpinerPopWindow != null) {
				company_chooseSpinerPopWindow
						.setWidth(company_choose_layout.getWidth());
				company_chooseSpinerPopWindow.showAsDropDown(company_choose_layout);									
				}
			}
		});
	
	}
	 
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling only hides the dialog; the request keeps running and its callback still runs.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(getString(R.string.login_tip_logining));
	}

	@OnClick(R.id.login_btn)
	public void onLoginClick(View v) {

		login();
	}

	/**
	 * The name is checked before the password, so at most one toast shows. Both values are
	 * trimmed, so input of spaces only counts as empty.
	 */
	private void login() {

		String userName = userNameView.getText().toString().trim();
		String password = passwordView.getText().toString().trim();

		if (TextUtils.isEmpty(userName)) {
			Utils.toast(R.string.username_cannot_null);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			Utils.toast(R.string.password_can_not_null);
			return;
		}

		// The progress dialog and the request start only when Utils reports a network; otherwise a
		// dialog explains and nothing is sent.
		if (Utils.isNetAvailable(this)) {
			progressDialog.show();
			netIdentify(userName, password);
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.netnotavaliable)
					.setPositiveButton(R.string.confirm, null).show();
		}

	}

	private void netIdentify(final String tempName, final String tempPassword) {
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("userName", tempName);
		params.addBodyParameter("password", tempPassword);
		// The language id comes from App.ctx.updateLocale() at the moment of sending.
		params.addBodyParameter("langId", App.ctx.updateLocale());
		Log.e("url", getUrl());

		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						String result = responseInfo.result;
						Log.e("result", result);

						loginUser = LoginIdentify.parseJsonToUser(result);
						if ("success".equals(loginUser.getResult())) {
							//密码足够复杂的，允许登录
							if(Utils.checkPasswordComplexit(tempPassword)){
								// Both saves finish before MainActivity opens, so it finds the new
								// user data.
								saveLoginUser();
								saveUser(tempName, loginUser.getUserId(),tempPassword);
								
								MainActivity.gonMainActivity(EntryLoginActivity.this);
							}else{//密码过于简单弹出提示
								new AlertDialog.Builder(EntryLoginActivity.this)
									.setMessage(R.string.dialog_tip_wrong_password)
									.setPositiveButton(R.string.dialog_go_change_password,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													//跳转至修改密码界面
                                                    passwordView.setText("");
													Intent intent=new Intent(EntryLoginActivity.this,ChangePwdActivity.class);
													// The flag and the user id tell ChangePwdActivity
													// that it was opened from login and which account to
													// change.
													intent.putExtra("entry_login",true);
													intent.putExtra("userid",loginUser.getUserId());
													startActivity(intent);
												}
											}).show();
							}

						} else {

							// "error" means wrong credentials and "multiuser" has its own message.
							// Any other result, null included because equals is called on the
							// literal, shows data_error, and its confirm button retries login(),
							// which reads the fields again.
							int msg;
							DialogInterface.OnClickListener clickListener = null;
							if ("error".equals(loginUser.getResult())) {
								msg = R.string.error_username_password;
							} else if ("multiuser".equals(loginUser.getResult())) {
								msg = R.string.multi_user;
							} else {
								msg = R.string.data_error;
								clickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										login();
									}
								};
							}
							new AlertDialog.Builder(EntryLoginActivity.this)
									.setMessage(msg)
									.setNegativeButton(R.string.cancel, null)
									.setPositiveButton(R.string.confirm, clickListener).show();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						// The progress dialog is dismissed on both success and failure, so it
						// never stays on screen after a reply.
						progressDialog.dismiss();
						new AlertDialog.Builder(EntryLoginActivity.this)
								.setMessage(R.string.netnotavaliable)
								.setPositiveButton(R.string.confirm, null)
								.show();
					}
				});

	}

	/**
	 * The first half repeats saveReginDefaultAddress. The second half replaces the stored inner
	 * ip/port with the backup host's whenever either value differs, and in inner-network mode it
	 * also makes them the active ip/port. For example, stored inner "a"/"80" with backup "b"/"80"
	 * is rewritten to "b"/"80".
	 */
	private void saveDefaultAddress(){
		final SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With no saved choice, outer-network mode is assumed.
        boolean outnet = sharedPreferences.getBoolean("outnet", true);
        String tempIp_out = sharedPreferences.getString("ip_out", null);
        if (tempIp_out == null) {
            editor.putString("ip_out", IpConfig.ipStr_out);
            editor.putString("port_out", IpConfig.portStr_out);
            //初次登录若是外网模式，则保存当前的ip和端口
            if (outnet){
                inoutnet_choose.setText(R.string.extranet_mode);
                editor.putString("ip", IpConfig.ipStr_out);
                editor.putString("port", IpConfig.portStr_out);
            }
            editor.commit();
        }else {
            if (outnet){
                inoutnet_choose.setText(R.string.extranet_mode);
            }
        }
        String tempIp_inner = sharedPreferences.getString("ip_inner", null);
		String tempPort_inner = sharedPreferences.getString("port_inner",null);
		if (!ip.equals(tempIp_inner)||!port.equals(tempPort_inner)){
            // Forcing null sends a changed backup host into the write branch below, the same as a
            // first run.
            tempIp_inner = null;
        }
		if (tempIp_inner == null) {
			editor.putString("ip_inner", ip);
			editor.putString("port_inner", port);
			if (!outnet) {
                Log.e("tempIp_inner", outnet+"");
				inoutnet_choose.setText(R.string.intranet_mode);
				//初次登录若是内网模式，则保存当前的ip和端口
				editor.putString("ip", ip);
				editor.putString("port", port);
			}
			editor.commit();
		} else {
			if (!outnet) {
				inoutnet_choose.setText(R.string.intranet_mode);
			}
		}
    }

	/**
	 * Writes only the missing pairs, using IpConfig defaults, and makes the pair for the current
	 * mode the active ip/port. On later runs it only sets the mode label.
	 */
	private void saveReginDefaultAddress(){
		final SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		boolean outnet = sharedPreferences.getBoolean("outnet", true);
		String tempIp_out = sharedPreferences.getString("ip_out", null);
		// A missing ip_out key is taken as a first run for the outer-network pair.
		if (tempIp_out == null) {
			editor.putString("ip_out", IpConfig.ipStr_out);
			editor.putString("port_out", IpConfig.portStr_out);
			//初次登录若是外网模式，则保存当前的ip和端口
			if (outnet){
				inoutnet_choose.setText(R.string.extranet_mode);
				editor.putString("ip", IpConfig.ipStr_out);
				editor.putString("port", IpConfig.portStr_out);
			}
			editor.commit();
		}else {
			if (outnet){
				inoutnet_choose.setText(R.string.extranet_mode);
			}
		}
		String tempIp_inner = sharedPreferences.getString("ip_inner", null);

		// The inner pair is seeded separately, so each pair is filled on its own first run.
		if (tempIp_inner == null) {
			editor.putString("ip_inner", IpConfig.ipStr_inner);
			editor.putString("port_inner", IpConfig.portStr_inner);
			if (!outnet) {
				Log.e("tempIp_inner", outnet+"");
				inoutnet_choose.setText(R.string.intranet_mode);
				//初次登录若是内网模式，则保存当前的ip和端口
				editor.putString("ip", IpConfig.ipStr_inner);
				editor.putString("port", IpConfig.portStr_inner);
			}
			editor.commit();
		} else {
			if (!outnet) {
				inoutnet_choose.setText(R.string.intranet_mode);
			}
		}
	}
	    
    private void setIpView()
    {
        // Setting this listener replaces any set earlier, so the view's own onFocusChange is
        // called first.
        userNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userNameView.onFocusChange(v, hasFocus);  
                // Leaving the field fetches the companies for the typed name, even when it is
                // empty.
                if(!hasFocus){
                	readCompany(userNameView.getText().toString());   
                }      	
            }
        });
        
        
        setIp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(EntryLoginActivity.this,SetIpActivity.class);
                startActivity(intent);
            }
        });
    }

	private void setRegBtnView() {
	}

	private void setRegBtn2View() {
	}

	private void setForget_pwView() {
	}
	
	 /**
	  * Names are upper-cased. "name" holds the server user id, while "name_default" holds what was
	  * typed. The "password" key is removed, so no password is kept.
	  */
	 private void saveUser(String UESRINFO_name_default,String UESRINFO_name,String UESRINFO_password) {
	        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE);

		    SharedPreferences.Editor editor = sharedPreferences.edit();
	
		    editor.putString("name_default", UESRINFO_name_default.toUpperCase());
	        editor.putString("name", UESRINFO_name.toUpperCase());
	        editor.remove("password");
			editor.commit();
	        
	    }
	    
	    private void readUser()
	    {
	        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE);
	        // Only the typed name is restored; the field is filled and its companies fetched at
	        // once.
	        String tempname = sharedPreferences.getString("name_default", null);
	        String temppassword = sharedPreferences.getString("password", null);
	        if(tempname!=null)
	        {
	        	userNameView.setText(tempname);
	        	readCompany(userNameView.getText().toString());
	        }

	    }
	    
	    /**
	     * Builds the login address from the active "ip" and "port" preferences, which are set by
	     * address seeding and saveInoutNet.
	     */
	    private String getUrl(){
	        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Activity.MODE_PRIVATE);
	        String tempIp = sharedPreferences.getString("ip", null);
	        String tempPort = sharedPreferences.getString("port",null);

	        	
	        String tempUrl = "http://" + tempIp + ":" +tempPort + "/Liems/webservice/login";
	        
	        return tempUrl;
	    }
	    
	    private void saveLoginUser() {
	        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Activity.MODE_PRIVATE);

		    SharedPreferences.Editor editor = sharedPreferences.edit();
	
		    // A company picked in the picker takes priority over the orgNo from the server.
		    editor.putString("orgNo", TextUtils.isEmpty(company_choose_Selectno)?loginUser.getOrgNo():company_choose_Selectno);
		    editor.putString("orgId", loginUser.getOrgId());
		    editor.putString("orgVerNo", loginUser.getOrgVerNo());
		    editor.putString("orgName", loginUser.getOrgName());
		    editor.putString("userId", loginUser.getUserId());
		    editor.putString("positionNo", loginUser.getPositionNo());
		    editor.putString("userName", loginUser.getUserName());
		    editor.putString("deptNo", loginUser.getDeptNo());
		    editor.putString("deptName", loginUser.getDeptName());
		    editor.putString("result", loginUser.getResult());
		    editor.putString("position", loginUser.getPosition());
		    editor.putString("photo", loginUser.getPhoto());
		    editor.putString("LANG_ID", loginUser.getLANG_ID());
		    editor.putString("imageId", loginUser.getImageId());

		    // Marks that a login has completed on this device.
		    editor.putBoolean("login", true);
		    editor.commit();
	        
	    }
	    
	    /**
	     * Same host as getUrl, pointing at the org-info path instead.
	     */
	    private String getOrgUrl(){
	        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Activity.MODE_PRIVATE);
	        String tempIp = sharedPreferences.getString("ip", null);
	        String tempPort = sharedPreferences.getString("port",null);
	       
	        	
	        String tempUrl = "http://" + tempIp + ":" +tempPort + "/Liems/webservice/orginfo";
	        
	        return tempUrl;
	    }
	    

		/**
		 * Expects a JSON array of objects that have orgNam and orgId, e.g.
		 * [{"orgNam":"A","orgId":"1"}] gives names [A] and ids [1]. A JSONException partway
		 * through leaves only the entries parsed before it.
		 */
		public  void parseJsonToCom(String jsonStr) {
			JSONArray jsonArray;
			try {
				company_choose_List.clear();
				company_choose_No.clear();
				jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String orgNam = jsonObj.getString("orgNam");
					String orgId = jsonObj.getString("orgId");
					company_choose_List.add(orgNam);
					company_choose_No.add(orgId);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	    
	    
	    
		private void initSinnerData() {
			//0：内网1：外网
			final SpinerPopWindow projecttypeSpinerPopWindow = new SpinerPopWindow(EntryLoginActivity.this);
			ArrayList<SpinerPopWindow> spinnerlist = new ArrayList<SpinerPopWindow>();
			spinnerlist.add(projecttypeSpinerPopWindow);
			ArrayList<SpinnerSelectedInfo> spinnerSelectList = new ArrayList<SpinnerSelectedInfo>();		
			// Value "1" is paired with the outer-network label and "0" with the inner-network
			// label, so position 0 is outer network.
			SpinnerSelectedInfo SpinnerSelectedInfoprojecttype = new SpinnerSelectedInfo("projecttype",
					inoutnet_choose,new String[] { "1","0" }, 
					new String[] { getString(R.string.extranet_mode),getString(R.string.intranet_mode)});
			spinnerSelectList.add(SpinnerSelectedInfoprojecttype);
			
			SpinnerValue spinnerValue = new SpinnerValue(EntryLoginActivity.this,spinnerlist, spinnerSelectList);
			spinnerValue.setCallBack(new SpinnerValue.ValueCallBack() {
				@Override
				public void onSelect(int id, int position) {
					switch (id) {
					case 0:
						// Position 0 is outer network, so saveInoutNet(true) is called for it.
						saveInoutNet(position==0);
						break;
					default:
						break;
					}

				}
				@Override
				public void handlerDate() {
				}
			});
			spinnerValue.initSpinnerdata();
		} 
	
	/**
	 * Copies the stored outer or inner pair into the active ip/port and records the mode, so the
	 * next getUrl and getOrgUrl use the chosen network.
	 */
	private void saveInoutNet(boolean outnet){
		final SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Activity.MODE_PRIVATE);
		String mIp_out = sharedPreferences.getString("ip_out", null);
		String mPort_out = sharedPreferences.getString("port_out", null);
		String mIp_inner = sharedPreferences.getString("ip_inner", null);
		String mPort_inner = sharedPreferences.getString("port_inner", null);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (outnet){
			editor.putString("ip", mIp_out);
			editor.putString("port", mPort_out);
		}else {
			editor.putString("ip", mIp_inner);
			editor.putString("port", mPort_inner);
		}

        editor.putBoolean("outnet",outnet);
		editor.commit();
	}

	private void config()
	{
		// The network selector is shown only when AppConfig.inoutnet is set.
		inoutnet_choose_layout.setVisibility(AppConfig.inoutnet?View.VISIBLE:View.GONE);
	}

}
