/*
 * Pins down helper code the screens share: JSON reading with fallbacks, MD5 and number formatting,
 * mobile-number and query-string helpers, time formatting from seconds, and the click debounce in
 * ViewExtKt. Each test calls the helpers directly with literal inputs. The time test fixes zone
 * and locale and restores them afterwards, and the debounce test first resets the shared last-view
 * hash, since that state lasts between calls.
 */
package lorbenex.app.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.bean.Versionbean;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.utils.ext.ViewClickDelay;
import lorbenex.app.android.utils.ext.ViewExtKt;

/** The rules of JsonUtils, MD5Util and the Kotlin extensions that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void jsonUtilsReadsValuesAndFallsBack() {
        // One document covers the cases: a string, an int and a nested object that maps onto
        // Versionbean.
        String json = "{\"request\":\"1\",\"n\":7,\"msg\":\"成功\",\"code\":{\"bestVersion\":\"2.9.4\",\"upload_url\":\"u\"}}";
        assertEquals("1", JsonUtils.getValue(json, "request"));
        // A missing key and unparsable text both give an empty string; the int reader gives -1 for
        // the same cases.
        assertEquals("", JsonUtils.getValue(json, "missing"));
        assertEquals("", JsonUtils.getValue("not json", "request"));
        assertEquals(7, JsonUtils.getIntValue(json, "n"));
        assertEquals(-1, JsonUtils.getIntValue(json, "missing"));
        assertEquals(-1, JsonUtils.getIntValue("{", "n"));
        assertEquals("2.9.4", JsonUtils.fromJson(json, Versionbean.class).code.bestVersion);
        // A truncated document gives null from fromJson, toJson(null) gives the text null, and
        // getArray on an object value gives null.
        assertNull(JsonUtils.fromJson("{\"code\":", Versionbean.class));
        assertEquals("null", JsonUtils.toJson(null));
        assertNull(JsonUtils.getArray(json, "code"));
    }

    @Test
    public void md5AndNumberFormatting() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.toMD5(""));
        // formatComma groups thousands and keeps the given decimals, but pads a value below one to
        // two places: 0.5 becomes 0.50.
        assertEquals("1,234", MD5Util.formatComma("1234"));
        assertEquals("1,234.5", MD5Util.formatComma("1234.5"));
        assertEquals("0.50", MD5Util.formatComma("0.5"));
        // subZeroAndDot strips trailing zeros and then a bare dot: 1.500 gives 1.5 and 2.0 gives
        // 2, while 10 keeps its zero as it has no dot.
        assertEquals("1.5", MD5Util.subZeroAndDot("1.500"));
        assertEquals("2", MD5Util.subZeroAndDot("2.0"));
        assertEquals("10", MD5Util.subZeroAndDot("10"));
    }

    @Test
    public void mobileNumbersAndQueryText() {
        // Eleven digits starting with 1 pass when the second digit is 3 or 2 and fail when it is
        // 1; ten or twelve digits fail.
        assertTrue(KotlinExtKt.isMobileNO("13812345678"));
        assertTrue(KotlinExtKt.isMobileNO("12812345678"));
        assertFalse(KotlinExtKt.isMobileNO("11812345678"));
        assertFalse(KotlinExtKt.isMobileNO("1381234567"));
        assertFalse(KotlinExtKt.isMobileNO("138123456789"));
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        assertEquals("a=1", KotlinExtKt.toStr(map));
        map.put("b", "x y");
        // toStr joins entries as key=value with & and drops spaces from values, so x y becomes xy.
        assertEquals("a=1&b=xy", KotlinExtKt.toStr(map));
    }

    @Test
    public void formatTimeReadsSeconds() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // Zone and locale are fixed so the output is predictable; the finally block restores
            // them so later tests keep their defaults.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.US);
            // Without a pattern the output uses a 12-hour clock: 86400 + 13*3600 seconds is the
            // second day at 13:00, shown as 01:00 PM.
            assertEquals("1970-01-01 12:00 AM", KotlinExtKt.formatTime(0.0));
            assertEquals("1970-01-02 01:00 PM", KotlinExtKt.formatTime(86400.0 + 13 * 3600));
            // The fraction is dropped, so 1.5 seconds shows as 00:00:01.
            assertEquals("1970-01-01 00:00:01", KotlinExtKt.formatTime(1.5, "yyyy-MM-dd HH:mm:ss"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void clickDelayIgnoresQuickRepeatsOnTheSameView() {
        // The debounce keeps the hash of the last tapped view in a shared singleton; resetting it
        // stops a value left by earlier tests from blocking the first tap.
        ViewClickDelay.INSTANCE.setHash(0);
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        AtomicInteger firstRuns = new AtomicInteger();
        AtomicInteger secondRuns = new AtomicInteger();
        ViewExtKt.clickDelay(first, 1500, () -> {
            firstRuns.incrementAndGet();
            return Unit.INSTANCE;
        });
        ViewExtKt.clickDelay(second, 1500, () -> {
            secondRuns.incrementAndGet();
            return Unit.INSTANCE;
        });
        first.performClick();
        // A repeat tap on the same view within 1500 ms is ignored, so the count stays 1.
        first.performClick();
        assertEquals(1, firstRuns.get());
        second.performClick();
        assertEquals(1, secondRuns.get());
        // Another view was tapped in between, so the first runs again at once.
        first.performClick();
        assertEquals(2, firstRuns.get());
        // A negative delay lets every repeat through.
        ViewExtKt.clickDelay(first, -1, () -> {
            firstRuns.incrementAndGet();
            return Unit.INSTANCE;
        });
        first.performClick();
        assertEquals(3, firstRuns.get());
    }
}
