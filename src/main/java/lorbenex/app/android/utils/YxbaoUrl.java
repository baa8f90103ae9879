package lorbenex.app.android.utils;

/**
 * 服务器地址. Every call is public_url + the call's path. The address comes from the system
 * property lorbenex.server.url and defaults to the stand-in server on this machine.
 */
public class YxbaoUrl {

    public static final String public_url = System.getProperty("lorbenex.server.url", "http://127.0.0.1:8089/");

    private YxbaoUrl() {
    }
}
