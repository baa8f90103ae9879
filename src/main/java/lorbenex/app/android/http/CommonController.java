package lorbenex.app.android.http;

import java.util.Map;

/**
 * Builds the GET address of a call: url?name=value&name=value in the map's order. Values go in as
 * they are; callers that send text needing it URL-encode it themselves before putting it in the
 * map (the signature is taken over the raw text).
 */
public class CommonController {

    private static CommonController instance;

    private CommonController() {
    }

    public static synchronized CommonController getInstance() {
        if (instance == null) {
            instance = new CommonController();
        }
        return instance;
    }

    public String getResult(String url, Map<String, String> map) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(first ? "?" : "&");
            first = false;
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
