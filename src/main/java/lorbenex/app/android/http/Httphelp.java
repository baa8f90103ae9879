package lorbenex.app.android.http;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import lorbenex.app.android.utils.MD5Util;

/**
 * 请求签名. Callers put every parameter into the map, take the signature, then add it as signMsg.
 */
public class Httphelp {

    private Httphelp() {
    }

    /**
     * 参数排序后签名: the parameters sorted by name, joined as name=value&name=value, followed by
     * appver_code, then MD5 (lower-case hex).
     */
    public static String getPaixu(Context context, Map<String, String> map, String appver_code) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(map);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(appver_code);
        return MD5Util.toMD5(sb.toString());
    }
}
