// Stand-in for xUtils 2's HttpUtils (library not served by Maven): a small working replacement with
// only the members the app calls. Each send runs the request over HttpURLConnection on a background
// thread and calls the RequestCallBack on the main thread: onSuccess for a 2xx answer, onFailure with an
// HttpException otherwise. No response cache: configCurrentHttpCacheExpiry is accepted and ignored.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int timeout = 15 * 1000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        final int timeoutMs = timeout;
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] body = (params == null ? "" : params.encodeBody()).getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                String reason = conn.getResponseMessage();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        byte[] b = new byte[8192];
                        for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
                    }
                }
                conn.disconnect();
                String text = buf.toString("UTF-8");
                if (code >= 200 && code < 300) {
                    ResponseInfo<T> info = new ResponseInfo<>((T) text, code);
                    MAIN.post(() -> callBack.onSuccess(info));
                } else {
                    HttpException e = new HttpException(code, reason);
                    MAIN.post(() -> callBack.onFailure(e, reason));
                }
            } catch (Exception ex) {
                HttpException e = new HttpException(ex);
                String msg = ex.getMessage();
                MAIN.post(() -> callBack.onFailure(e, msg));
            }
        });
    }

    /**
     * Percent-encodes (UTF-8) what can't stand in an address as it is: non-ASCII text, spaces and
     * the like, as xUtils' own request did when it built the URI (e.g. a typed search word).
     */
    static String escapeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }
}
