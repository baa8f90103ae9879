package lorbenex.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18 位身份证: 17 digits, a real birth date (yyyyMMdd at 6..13, not in the future) and the
     * ISO 7064 MOD 11-2 check character (0-9 or X, x allowed) at the end.
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!isDate(idCard.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * 15 位(旧版)身份证: 15 digits with a real birth date (yyMMdd at 6..11, in the 1900s).
     */
    public static boolean IDCardValidates(String idCard) {
        if (idCard == null || !idCard.matches("\\d{15}")) {
            return false;
        }
        return isDate("19" + idCard.substring(6, 12), "yyyyMMdd");
    }

    private static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return date != null && !date.after(new Date()) && text.compareTo("1900") >= 0;
        } catch (ParseException e) {
            return false;
        }
    }
}
