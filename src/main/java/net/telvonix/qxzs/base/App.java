package net.telvonix.qxzs.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvishew.xlog.XLog;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.telvonix.qxzs.entity.Company;
import net.telvonix.qxzs.entity.LoginUser;
import net.telvonix.qxzs.ui.view.pattern.LockPatternUtils;

/**
 * The application: the static context, the logged-in user and the server URLs, all built from
 * the stored address ("address" preferences) and the stored user ("LoginUser" preferences).
 */
public class App extends Application {

    public static App ctx;
    /** Set when the user leaves through the gesture screen; read by the home grid. */
    public static boolean firstLogin;
    /** True while the gesture screen was opened by the splash, so it must open the main screen. */
    public static boolean splash;

    private List<Company> companies = new ArrayList<Company>();
    private LockPatternUtils lockPatternUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
    }

    /** Runs once the permissions are granted, before any screen after the splash. */
    public void init() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        XLog.init();
    }

    /** The language sent with the login, e.g. "zh_CN". */
    public String updateLocale() {
        return Locale.getDefault().toString();
    }

    public LockPatternUtils getLockPatternUtils() {
        if (lockPatternUtils == null) {
            lockPatternUtils = new LockPatternUtils(this);
        }
        return lockPatternUtils;
    }

    private SharedPreferences user() {
        return getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
    }

    public LoginUser getLoginUser() {
        SharedPreferences sp = user();
        LoginUser loginUser = new LoginUser();
        loginUser.setResult(sp.getString("result", ""));
        loginUser.setOrgNo(sp.getString("orgNo", ""));
        loginUser.setOrgId(sp.getString("orgId", ""));
        loginUser.setOrgVerNo(sp.getString("orgVerNo", ""));
        loginUser.setOrgName(sp.getString("orgName", ""));
        loginUser.setUserId(sp.getString("userId", ""));
        loginUser.setPositionNo(sp.getString("positionNo", ""));
        loginUser.setUserName(sp.getString("userName", ""));
        loginUser.setDeptNo(sp.getString("deptNo", ""));
        loginUser.setDeptName(sp.getString("deptName", ""));
        loginUser.setPosition(sp.getString("position", ""));
        loginUser.setPhoto(sp.getString("photo", ""));
        loginUser.setLANG_ID(sp.getString("LANG_ID", ""));
        loginUser.setImageId(sp.getString("imageId", ""));
        loginUser.setPassword(getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).getString("password", ""));
        return loginUser;
    }

    public String getUserId_2() {
        return user().getString("userId", "");
    }

    public String getOrgNo() {
        return user().getString("orgNo", "");
    }

    public String getOrgverNo() {
        return user().getString("orgVerNo", "");
    }

    /** Parameters that carry the logged-in user and org; each call gives a new set. */
    public RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", getUserId_2());
        params.addBodyParameter("orgno", getOrgNo());
        return params;
    }

    /** The server root, e.g. "http://ip:port". */
    public String getNewUrlPath() {
        SharedPreferences sp = getSharedPreferences("address", Context.MODE_PRIVATE);
        return "http://" + sp.getString("ip", "") + ":" + sp.getString("port", "");
    }

    /** The application path, e.g. "http://ip:port/Liems/". */
    public String getUrlPath() {
        return getNewUrlPath() + "/Liems/";
    }

    /** The URL of a web-service action. */
    public String getUrl(String action) {
        return getUrlPath() + "webservice/" + action;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }
}
