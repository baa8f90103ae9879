// Stand-in for xUtils 2's HttpException (library not served by Maven): the failure HttpUtils hands to
// RequestCallBack.onFailure (a non-2xx status, or the I/O error that stopped the request).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode + " " + msg);
    }
}
