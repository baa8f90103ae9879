/*
 * Checks PayActivity with the bank code "ICBC", which leaves the app in both cases: to the browser
 * through an ACTION_VIEW intent when the bank's app is missing, and to the app when it is
 * installed. On resume the browser path ends as LE0002, done in WAP, and the app path with no
 * answer ends as cancelled.
 */
package lorbenex.app.android.pay;

import static lorbenex.app.android.pay.PayTestSupport.assertResult;
import static lorbenex.app.android.pay.PayTestSupport.installBankApp;
import static lorbenex.app.android.pay.PayTestSupport.startPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenbevio.secure.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IcbcPayServiceTest {

    /**
     * The signed fields are passed as given; no URL is passed in either test, so the web address
     * comes from PayActivity.
     */
    private static final String ORDER = "{'interfaceName':'ICBC_WAPB_B2C','interfaceVersion':'1.0.0.0',"
            + "'tranData':'PD94bWw+','merSignMsg':'c2lnbg==','merCert':'Y2VydA=='}";

    @Test
    public void withoutIcbcAppPaysOnWebPageAndComesBackAsWapResult() {
        ActivityController<PayActivity> pay = startPay("ICBC", "", ORDER);

        Intent web = shadowOf(pay.get()).getNextStartedActivity();
        // Unlike the other banks, the web path opens outside the app instead of in an in-app
        // WebView.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://mywap2.icbc.com.cn", web.getDataString());

        pay.pause().resume(); // back from the web page
        assertResult(pay.get(), "LE0002", "交易在WAP中处理完成");
    }

    @Test
    public void icbcAppGivingNoAnswerCountsAsCancelled() throws Exception {
        installBankApp("com.icbc");
        ActivityController<PayActivity> pay = startPay("ICBC", "", ORDER);
        // With the app installed no activity is recorded as started, so the browser is not opened.
        assertNull(shadowOf(pay.get()).getNextStartedActivity()); // the app, not the web page

        pay.pause().resume();
        assertResult(pay.get(), "LE0001", "用户中途取消支付操作");
    }
}
