/*
 * Lazily created singleton that formats amount strings with a thousands separator and exactly two
 * decimals.
 */
package lorbenex.app.android.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额显示：千分位并保留两位小数，如 "12345.6" 显示为 "12,345.60"，"-8" 显示为 "-8.00"
 */
public class NumberUtil {

	private static NumberUtil instance;

	private NumberUtil() {
	}

	public static synchronized NumberUtil getInstance() {
		if (instance == null) {
			instance = new NumberUtil();
		}
		return instance;
	}

	/** 不是数字的文字原样返回，空值显示 0.00 */
	public String number(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0.00";
		}
		try {
			// Commas are removed first so already formatted text can be formatted again;
			// DecimalFormat rounds half-even by default, so 2.345 becomes 2.34.
			return new DecimalFormat("#,##0.00").format(new BigDecimal(money.replace(",", "").trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}
}
