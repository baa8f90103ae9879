/*
 * Converts between JSON objects and key=value&key=value strings for bank requests and bank
 * returns.
 */
package com.zenbevio.secure.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求参数工具
 */
public class PayParamUtil {

	/**
	 * 把参数拼成 key=value&key=value 接在地址后面；url 为空时只返回参数串。
	 * charset 不为空时按该编码对参数值做URL编码。
	 */
	public static String buildRequest(String url, JSONObject paramObj, String charset) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> keys = paramObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = paramObj.optString(key);
			// A null charset leaves values raw. An unsupported charset prints the error and keeps
			// that value raw. Keys are never encoded.
			if (charset != null) {
				try {
					value = URLEncoder.encode(value, charset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(value);
		}
		if (TextUtils.isEmpty(url)) {
			return sb.toString();
		}
		// Example: url "a?x=1" with k=v gives "a?x=1&k=v", and url "a" gives "a?k=v".
		return url + (url.contains("?") ? "&" : "?") + sb;
	}

	/**
	 * 把银行回跳的参数串（key=value&key=value，或JSON文本）转为JSONObject
	 */
	public static JSONObject parseJson(String data) {
		JSONObject obj = new JSONObject();
		if (TextUtils.isEmpty(data)) {
			return obj;
		}
		try {
			// Text that starts with { after trimming is parsed whole as JSON.
			if (data.trim().startsWith("{")) {
				return new JSONObject(data);
			}
			for (String pair : data.split("&")) {
				int i = pair.indexOf('=');
				// Pairs without '=' or with an empty key are skipped. A decode or JSON failure
				// stops the loop, and the pairs put so far are returned.
				if (i > 0) {
					obj.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		} catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
