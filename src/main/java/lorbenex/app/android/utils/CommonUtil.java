/*
 * Builds the time-until-opening hint: a countdown for the last day, otherwise the opening date.
 */
package lorbenex.app.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /**
     * 开放时间的提示：24 小时内显示倒计时 "HH:mm:ss后开放"，更远时显示开放日期 "MM/dd HH:mm开放"。
     *
     * @param lastSeconds 距开放的秒数
     * @param canbuyDate  开放时间（秒）
     */
    public static String getHMSTime(long lastSeconds, long canbuyDate) {
        // Only strictly more than 86,400 seconds switches to the date form; exactly 24 hours still
        // shows 24:00:00后开放.
        if (lastSeconds > 24 * 3600) {
            // canbuyDate is in seconds, so it is multiplied by 1000 to get the milliseconds that
            // Date expects.
            return new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA).format(new Date(canbuyDate * 1000L)) + "开放";
        }
        long h = lastSeconds / 3600;
        // For 3,725 seconds: h = 1, m = 125 / 60 = 2, s = 5, giving 01:02:05后开放.
        long m = lastSeconds % 3600 / 60;
        long s = lastSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d后开放", h, m, s);
    }
}
