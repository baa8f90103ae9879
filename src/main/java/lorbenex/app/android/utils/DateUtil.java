/*
 * Parses a server time string into epoch seconds, formats milliseconds with a pattern, and renders
 * a millisecond countdown as hours, minutes and seconds. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package lorbenex.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** 把 "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd"）的时间转成秒数的字符串，格式不对时返回 "0" */
    public static String dataOne(String time) {
        if (time == null) {
            return "0";
        }
        // A trimmed length over 10 selects the full date-time pattern; a 10-character date on its
        // own parses as midnight local time.
        String pattern = time.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            // getTime is in milliseconds; dividing by 1000 drops any fraction of a second.
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /** 毫秒时间按 pattern 格式化 */
    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /** 倒计时的毫秒数显示成 "HH:mm:ss" */
    public static String main(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Hours do not wrap at 24: 90,061,000 ms gives 25:01:01.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
