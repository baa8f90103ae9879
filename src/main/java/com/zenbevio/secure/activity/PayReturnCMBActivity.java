/*
 * Catches the CMB return link and keeps the whole link text, or null if there is none, in the
 * static returnData. It then closes at once.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 招行支付回跳页面：记下回跳地址后关闭，回到支付页面取结果。
 * 回跳地址在AndroidManifest的meta-data CMBINFO里。
 */
public class PayReturnCMBActivity extends Activity {

	public static String returnData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		returnData = getIntent().getDataString();
		finish();
	}
}
