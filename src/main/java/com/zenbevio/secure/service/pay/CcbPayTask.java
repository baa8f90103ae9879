/*
 * Wraps the parameter string as an mbspay: link and hands it to the service's handleUrl on the
 * main thread, so run() may be called from a worker thread. A RuntimeException is passed to
 * receivedMessage with code 0.
 */
package com.zenbevio.secure.service.pay;

import android.os.Handler;
import android.os.Looper;

/**
 * 建行APP支付：把支付参数作为 mbspay: 链接交给建行APP；打不开时按支付失败回报
 */
public class CcbPayTask implements Runnable {

	private final CcbPayService service;
	private final String data;

	public CcbPayTask(CcbPayService service, String data) {
		this.service = service;
		this.data = data;
	}

	@Override
	public void run() {
		final String url = "mbspay:?" + data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					service.handleUrl(url);
				} catch (RuntimeException e) {
					service.receivedMessage(0, e.getMessage());
				}
			}
		});
	}
}
