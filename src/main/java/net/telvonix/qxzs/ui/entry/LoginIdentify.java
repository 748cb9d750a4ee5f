/*
 * Turns a login reply string into a LoginUser. It copies the user and organization fields only
 * when the reply's result is "success".
 */
package net.telvonix.qxzs.ui.entry;

import net.telvonix.qxzs.entity.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIdentify {

    /**
     * Always returns a non-null LoginUser. When result is anything but "success", only result is
     * set, and on a JSON parse error nothing is set. Keys that are absent become empty strings
     * through optString. The reply keys usrNam, cstName and cstNo fill userName, deptName and
     * deptNo.
     */
    public static LoginUser parseJsonToUser(String result) {
        LoginUser user=new LoginUser();
        try {
            JSONObject jsonObject=new JSONObject(result);
            String resultStr=jsonObject.optString("result");
            if ("success".equals(resultStr)){
                user.setResult(resultStr);
                user.setOrgNo(jsonObject.optString("orgNo"));
                user.setUserId(jsonObject.optString("userId"));
                user.setPositionNo(jsonObject.optString("positionNo"));
                user.setUserName(jsonObject.optString("usrNam"));
                user.setDeptName(jsonObject.optString("cstName"));
                user.setPosition(jsonObject.optString("position"));
                user.setPhoto(jsonObject.optString("photo"));
                user.setDeptNo(jsonObject.optString("cstNo"));
                user.setOrgVerNo(jsonObject.optString("orgVerNo"));
                user.setOrgName(jsonObject.optString("orgName"));
                user.setOrgId(jsonObject.optString("orgId"));
                user.setImageId(jsonObject.optString("imageId"));
            }else {
                user.setResult(resultStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
