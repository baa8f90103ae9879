/*
 * Catches the CCB return link and keeps its still-encoded query in the static returnData. It then
 * closes at once, so the payment page underneath resumes.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * 建行支付回跳页面：记下回跳参数(SUCCESS=Y&…)后关闭，回到支付页面取结果。
 * 回跳地址在AndroidManifest的meta-data CCBINFO里。
 */
public class PayReturnActivity extends Activity {

	public static String returnData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		returnData = data == null ? null : data.getEncodedQuery();
		finish();
	}
}
