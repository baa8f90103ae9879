package com.zenbevio.secure.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果：由支付服务以 {'ret_code':'…','ret_msg':'…'} 形式给出
 * (LE0000 交易成功, LE0001 用户取消, LE0002 WAP中处理完成, LE0003 APP中处理完成, LE1001 支付失败)
 */
public class PayResult {

	private String retCode = "";
	private String retMsg = "";

	public PayResult(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			retCode = obj.optString("ret_code");
			retMsg = obj.optString("ret_msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
