/*
 * Resolves a color by name in the running app's package; a name that is not found gives id 0.
 */
package com.zenbevio.secure.util;

import android.content.Context;

/**
 * 按名称取资源（支付模块不依赖宿主应用的R类）
 */
public class ResUtil {

	public static int getColor(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return context.getResources().getColor(id);
	}
}
