package net.telvonix.qxzs.netfile;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;

/**
 * Server files: download URLs by file number, uploads of a record's attachments and the user's
 * avatar.
 */
public class NetFileUtil {

    /** Per user, when the avatar last changed; part of the avatar URL so a new one is fetched. */
    private static final Map<String, Long> avatarStamps = new HashMap<String, Long>();

    public static String getUrlForNormalDownload(String fileno) {
        return App.ctx.getUrl("download") + "?fileno=" + fileno;
    }

    /** The same file; the download may resume with a Range request. */
    public static String getUrlForBreakpointDownload(String fileno) {
        return getUrlForNormalDownload(fileno);
    }

    /** Posts the files as file0..n against the record (tabNam, keyNo) to MobileFileUploadServlet. */
    public static void uploadAttach_normal(String tblnam, String pkvalue, List<File> files, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("keyNo", pkvalue);
        params.addBodyParameter("tabNam", tblnam);
        for (int i = 0; i < files.size(); i++) {
            params.addBodyParameter("file" + i, files.get(i));
        }
        new HttpUtils(60 * 1000).send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrlPath() + "MobileFileUploadServlet?orgVerNo=" + App.ctx.getOrgverNo(), params, callBack);
    }

    public static void uploadAvatar(File file, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("file", file);
        new HttpUtils(60 * 1000).send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("uploadAvatar"), params, callBack);
    }

    public static void loadAvatar(Context context, ImageView imageView, String userId) {
        Long stamp = avatarStamps.get(userId);
        Glide.with(context).load(App.ctx.getUrl("avatar") + "?userid=" + userId + "&t=" + (stamp == null ? 0 : stamp))
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
    }

    /** Forgets the cached avatar of the user, so the next load fetches it again. */
    public static void clearHeadIcon(String userId) {
        avatarStamps.put(userId, System.currentTimeMillis());
    }
}
