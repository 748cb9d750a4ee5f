// Stand-in for Huawei HMS HuaweiId: names of the sign-in API and its base scope.
package com.huawei.hms.support.api.hwid;

public class HuaweiId {
    public static final String SIGN_IN_API = "HuaweiId.SIGN_IN_API";
    public static final String HUAEWEIID_BASE_SCOPE = "HuaweiId.BASE_SCOPE";
}
