package lorbenex.app.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class SpannedUtil {

    /** 金额或利率：数字大字，最后的单位（元、%）小字，如 "1000元" */
    public static SpannableString getSpannableString(Context context, String text) {
        SpannableString s = new SpannableString(text);
        if (text.length() > 1) {
            s.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(12, true), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
