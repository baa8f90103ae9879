/*
 * String utilities: an MD5 hex digest, number formatting with thousands separators, removal of
 * trailing zeros after a decimal point, and a year-month stamp for the current time. The methods
 * are independent and share no state.
 */
package lorbenex.app.android.utils;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MD5Util {

	/**
	 * 计算字符串的MD5值
	 */
	public static String toMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so digests of non-ASCII text depend on
			// it.
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				int byte_2 = 0xFF & messageDigest[i];
				// Pads single-digit bytes, so 0x0a becomes "0a", and a 16-byte MD5 always gives 32
				// lowercase hex characters.
				if (byte_2 < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(byte_2));
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatComma(String value) {
		DecimalFormat decimalFormat;
		if (value.contains(".")) {
			String[] itemValues = value.split("\\.", -1);
			// Pattern choice by example: "0." gives "0", "0.5" gives "0.50", and "1234.56" gives
			// ",###.00", which yields "1,234.56". More than four decimals are rounded to two. A
			// value with no point, such as "1234567", gives "1,234,567".
			if (itemValues[0].equals("0")
					&& itemValues[1].length() == 0)
				decimalFormat = new java.text.DecimalFormat("0");
			else if (itemValues[0].equals("0")
					&& itemValues[1].length() != 0)
				decimalFormat = new java.text.DecimalFormat("0.00");
			else if (!itemValues[0].equals("0")
					&& itemValues[1].length() <= 4) {
				String itemValue = ",###.";
				for (int j = 0; j < itemValues[1].length(); j++) {
					itemValue += "0";
				}

				decimalFormat = new java.text.DecimalFormat(itemValue);
			}

			else
				decimalFormat = new java.text.DecimalFormat(",###.00");
		} else
			decimalFormat = new java.text.DecimalFormat(",###");

		String result = decimalFormat.format(Double.parseDouble(value));
		return result;
	}

	/**
	 * 使用java正则表达式去掉多余的.与0
	 *
	 * @param s
	 * @return
	 */
	public static String subZeroAndDot(String s){
		if(s.indexOf(".") > 0){
			// The lazy quantifier still has to reach the end of the string, so it strips every
			// trailing zero. "1.500" becomes "1.5", and "2.00" becomes "2." and then "2". Strings
			// whose point is the first character are left unchanged.
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}


	public static String getIncomeTime(){
		Date date = new Date();
		// Six digits, year then month, in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		return formatter.format(date);
	}

}
