// Stand-in for xUtils 2's RequestParams (library not served by Maven): a small working replacement.
// Holds the form fields of a POST; HttpUtils sends them URL-encoded in UTF-8.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The body as application/x-www-form-urlencoded. */
    public String encodeBody() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : bodyParams) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(p[1] == null ? "" : p[1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
