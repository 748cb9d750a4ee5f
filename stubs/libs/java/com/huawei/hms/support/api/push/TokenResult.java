// Stand-in for Huawei HMS TokenResult: answer to a token request (the token itself would come by broadcast).
package com.huawei.hms.support.api.push;

public class TokenResult {
}
