/*
 * Runs one bank payment. onCreate picks a BasePayService by the bank extra and starts it, and each
 * resume after the first polls that service for a result. A rejected bank or SDK, bad JSON, a
 * returned result and the back key all end in onPayResult, which shows the message and finishes
 * with RESULT_OK, ret_code and ret_msg.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.service.pay.CcbPayService;
import com.zenbevio.secure.service.pay.CmbPayService;
import com.zenbevio.secure.service.pay.IcbcPayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行支付页面：按 bank (ICBC/CMB/CCB) 选支付服务，用 mid、url(银行支付地址)、params(支付参数JSON)、
 * extra(JSON) 发起支付；从银行APP或页面回来时取结果，以 ret_code/ret_msg 返回给调用方(RESULT_OK)。
 */
public class PayActivity extends Activity {

	public static final String EXTRA_BANK = "bank";
	public static final String EXTRA_MID = "mid";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PARAMS = "params";
	public static final String EXTRA_EXTRA = "extra";

	private BasePayService service;
	/**
	 * False until the first onResume, so the resume that directly follows onCreate does not poll
	 * before the user has gone to the bank.
	 */
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String bank = intent.getStringExtra(EXTRA_BANK);
		String mid = intent.getStringExtra(EXTRA_MID);
		// Matching is exact and case-sensitive. Any other or missing value leaves service null,
		// which the check below reports as LE1001.
		if ("ICBC".equals(bank)) {
			service = new IcbcPayService(this, mid);
		} else if ("CMB".equals(bank)) {
			service = new CmbPayService(this, mid);
		} else if ("CCB".equals(bank)) {
			service = new CcbPayService(this, mid);
		}
		if (service == null || !service.isSdkAvailable()) {
			onPayResult(new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}"));
			return;
		}
		try {
			service.startPay(json(intent.getStringExtra(EXTRA_EXTRA)), intent.getStringExtra(EXTRA_URL),
					json(intent.getStringExtra(EXTRA_PARAMS)));
		} catch (JSONException e) {
			onPayResult(new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}"));
		}
	}

	/**
	 * A missing extra becomes an empty object. Only text that is present but malformed throws, and
	 * onCreate turns that into LE1001.
	 */
	private static JSONObject json(String text) throws JSONException {
		return text == null ? new JSONObject() : new JSONObject(text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从银行APP或浏览器回到本页面时取支付结果
		if (started && service != null && !isFinishing()) {
			PayResult result = service.getPayResult();
			// Null means the bank has not answered yet, so the page stays open until a later
			// resume or the back key.
			if (result != null) {
				onPayResult(result);
			}
		}
		started = true;
	}

	@Override
	public void onBackPressed() {
		// A result the service already holds wins over cancel, so pressing back after paying is
		// not reported as LE0001.
		PayResult result = service == null ? null : service.getPayResult();
		onPayResult(result != null ? result
				: new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}"));
	}

	/**
	 * 支付结果：提示并返回给调用方
	 */
	public void onPayResult(PayResult result) {
		// Once finish has run, later calls return here, so setResult and the toast happen only for
		// the first outcome.
		if (isFinishing()) {
			return;
		}
		Toast.makeText(this, result.getRetMsg(), Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("ret_code", result.getRetCode());
		data.putExtra("ret_msg", result.getRetMsg());
		// Failures and cancels also use RESULT_OK, so callers tell outcomes apart by ret_code.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (service != null) {
			service.release();
		}
		super.onDestroy();
	}
}
