// Stand-in for xUtils 2's ResponseInfo (library not served by Maven): the answer handed to
// RequestCallBack.onSuccess, with the body as result and the HTTP status.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
