/*
 * Shows and hides the view with id loading inside the current Activity. A counter kept per
 * Activity class makes nested show calls need the same number of dismiss calls. getProgressDialog
 * raises the count and shows the view, which then blocks touches. dimissProgressDialog lowers it
 * and, once it reaches zero, schedules the shared runnable to hide the view after 500 ms. All
 * state is static, and the runnable hides the view in the last context passed to any method, which
 * must be an Activity. Exceptions are swallowed throughout.
 */
package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import lorbenex.app.android.R;

/**
 * 提供缓冲等待
 */
public class LoadingViewManager {
	/**
	 * Keyed by class name, so two live instances of the same Activity class share one count.
	 */
	static HashMap<String, Integer> lodingmap;
	static Context _context;

	private LoadingViewManager() {

	}

	/**
	 *
	 * 简要描述：需要dialog界面调用此方法
	 *
	 * @param context
	 *            设定参数
	 */
	public static void getProgressDialog(Context context) {
		try {
			_context = context;
			if (lodingmap == null) {
				lodingmap = new HashMap<String, Integer>();
			}
			String key = context.getClass().getName();
			if (!lodingmap.containsKey(key)) {
				lodingmap.put(key, 1);
			} else
				lodingmap.put(key, lodingmap.get(key) + 1);
			createProgressDialog(context);
		} catch (Exception e) {
		}
	}

	/**
	 *
	 * 简要描述：需要dimiss调用此方法
	 *
	 * @param context
	 *            设定参数
	 */
	public static void dimissProgressDialog(Context context) {
		try {
			_context = context;
			if (lodingmap == null)
				return;
			String key = context.getClass().getName();
			if (lodingmap.get(key) == null) {
				// A dismiss with no earlier show records 0 and hides nothing.
				lodingmap.put(key, 0);
				return;
			}
			lodingmap.put(key, lodingmap.get(key) - 1);
			if (lodingmap.get(key) <= 0) {
				// 延迟隐藏加载视图
				timeH.postDelayed(runnable,500);
				timeH.postAtTime(runnable, context, SystemClock.uptimeMillis() + 500);
				// Resetting to 0 keeps extra dismiss calls from pushing the count below zero.
				lodingmap.put(key, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handler() binds to the looper of the thread that first initialises this class.
	 */
	private static Handler timeH = new Handler();
	static Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				((Activity) _context).findViewById(R.id.loading).setVisibility(
						View.GONE);
				timeH.removeCallbacks(runnable);
			} catch (Exception e) {
			}
			
		}
	};

	private static void createProgressDialog(Context context) {
		try {
			_context = context;
			// Cancelling a pending hide lets a show that comes right after a dismiss keep the view
			// up.
			timeH.removeCallbacks(runnable);
			final View loading_ll = ((Activity) context)
					.findViewById(R.id.loading);
			// When the view is already visible, only the counter changes.
			if (loading_ll.getVisibility() == View.VISIBLE) {
				return;
			}
			
			// Consuming every touch stops taps from reaching the views underneath while loading is
			// shown.
			loading_ll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			loading_ll.setVisibility(View.VISIBLE);

		} catch (Exception e) {
		}
	}

}
