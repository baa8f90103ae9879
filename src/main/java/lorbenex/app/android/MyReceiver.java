/*
 * Acts only on custom-message broadcasts that carry extras, and only while
 * MainActivity.isForeground is true; at other times the message is dropped. The forwarded intent
 * carries the message and title and is sent through LocalBroadcastManager, so it stays inside this
 * process.
 */
package lorbenex.app.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import lorbenex.app.android.application.BaseApplication;

/**
 * Receives the push service's custom messages and hands each on, as a local broadcast of
 * BaseApplication.MESSAGE_RECEIVED_ACTION, to BaseApplication's MessageReceiver, which shows it.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && intent.getExtras() != null) {
			processCustomMessage(context, intent.getExtras());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent(BaseApplication.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(BaseApplication.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(BaseApplication.KEY_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Extras are added only when non-empty, so a receiver should treat a missing
			// KEY_EXTRAS as having no extras.
			if (!TextUtils.isEmpty(extras)) {
				msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
		}
	}
}
