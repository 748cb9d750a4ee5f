// Stand-in for xUtils 2 ResponseInfo: carries the reply (body text or downloaded file) to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
