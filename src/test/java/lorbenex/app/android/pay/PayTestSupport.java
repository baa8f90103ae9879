/*
 * Shared helpers for the bank payment tests: startPay launches PayActivity with a bank code, URL
 * and order params; installBankApp makes a package look launchable; assertResult checks how the
 * activity ended. Tests call startPay, act as the bank or payer, then call assertResult.
 */
package lorbenex.app.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.zenbevio.secure.activity.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts a payment in PayActivity as the README shows, and reads what comes back. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    /**
     * The merchant id is fixed and matches MERCHANTID in the "CCB" order. setup() runs create
     * through resume, so the activity has already chosen web page or bank app when this returns.
     */
    static ActivityController<PayActivity> startPay(String bank, String url, String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(PayActivity.EXTRA_BANK, bank)
                .putExtra(PayActivity.EXTRA_MID, "105000000000001")
                .putExtra(PayActivity.EXTRA_URL, url)
                .putExtra(PayActivity.EXTRA_PARAMS, params);
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /** Makes the bank app with this package launchable, as if it were installed. */
    static void installBankApp(String pkg) throws PackageManager.NameNotFoundException {
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter is what a lookup for a package's launch intent matches, so the
        // pay code finds the app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The page closed with this result, shown in a toast; never "paid" (LE0000). */
    static void assertResult(Activity activity, String code, String msg) {
        // Every outcome, failure and cancel included, ends with the activity finishing and
        // RESULT_OK; the outcome lives in "ret_code" and "ret_msg".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(code, data.getStringExtra("ret_code"));
        assertEquals(msg, data.getStringExtra("ret_msg"));
        // Guards that no test here passes the paid code as an expected outcome.
        assertNotEquals("LE0000", code);
        // The same message must also be the latest toast shown.
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }
}
