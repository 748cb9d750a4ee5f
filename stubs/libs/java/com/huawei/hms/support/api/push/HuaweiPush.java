// Stand-in for Huawei HMS HuaweiPush: no HMS push here; token calls are logged and answered.
package com.huawei.hms.support.api.push;

import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    public static final String PUSH_API = "HuaweiPush.PUSH_API";
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Log.i("HuaweiPush", "getToken");
            return new PendingResult<TokenResult>(new TokenResult());
        }

        public void deleteToken(HuaweiApiClient client, String token) {
            Log.i("HuaweiPush", "deleteToken " + token);
        }
    }
}
