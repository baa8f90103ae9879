/*
 * Checks how PayActivity handles the bank code "CCB", without and with the bank's app installed,
 * always reading the outcome through PayTestSupport.assertResult. Without the app the order is
 * loaded on an in-app web page, whose hand-back to the app's return address is forwarded through
 * PayReturnActivity. With the app the order is sent to it as a link from CcbPayTask's thread. In
 * every case pause().resume() stands for the payer coming back, and that is when the result is
 * set.
 */
package lorbenex.app.android.pay;

import static lorbenex.app.android.pay.PayTestSupport.assertResult;
import static lorbenex.app.android.pay.PayTestSupport.installBankApp;
import static lorbenex.app.android.pay.PayTestSupport.startPay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbevio.secure.activity.PayActivity;
import com.zenbevio.secure.activity.PayReturnActivity;

import lorbenex.app.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CcbPayServiceTest {

    private static final String URL = "https://ibsbjstar.ccb.com.cn/CCBIS/ccbMain";
    /**
     * Single-quoted JSON; its three fields become the query string, in this order, in both the web
     * address and the app link.
     */
    private static final String ORDER = "{'MERCHANTID':'105000000000001','ORDERID':'20261217001','PAYMENT':'100.00'}";

    /**
     * In web mode the WebView is the content view's first child.
     */
    private static WebView webPage(PayActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void withoutCcbAppPaysOnWebPageAndFailedReturnIsFailure() {
        ActivityController<PayActivity> pay = startPay("CCB", URL, ORDER);
        WebView web = webPage(pay.get());
        // The order fields are appended to URL as a query string, keeping the order written in
        // ORDER.
        assertEquals(URL + "?MERCHANTID=105000000000001&ORDERID=20261217001&PAYMENT=100.00",
                shadowOf(web).getLastLoadedUrl());

        // The page hands back to the app's return address (meta-data CCBINFO) with SUCCESS=N.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lorbenexccb://?SUCCESS=N&ORDERID=20261217001");
        // Intercepting the return address starts an activity; its intent goes to PayReturnActivity
        // so the answer has reached PayActivity before resume reads it.
        Intent back = shadowOf(pay.get()).getNextStartedActivity();
        Robolectric.buildActivity(PayReturnActivity.class, back).setup();
        pay.pause().resume();
        // SUCCESS=N in the hand-back ends as LE1001, a failure, not a cancel.
        assertResult(pay.get(), "LE1001", "支付处理失败!");
    }

    @Test
    public void leavingWebPageWithoutReturnIsCancelled() {
        ActivityController<PayActivity> pay = startPay("CCB", URL, ORDER);
        // No return address was reached, so backing out of the page ends as cancelled.
        pay.get().onBackPressed();
        assertResult(pay.get(), "LE0001", "用户中途取消支付操作");
    }

    @Test
    public void ccbAppGetsOrderAndComingBackWithoutAnswerIsCancelled() throws Exception {
        installBankApp("com.chinamworld.main");
        ActivityController<PayActivity> pay = startPay("CCB", URL, ORDER);
        TestServer.await(() -> shadowOf(pay.get()).peekNextStartedActivity() != null); // CcbPayTask's thread
        Intent app = shadowOf(pay.get()).getNextStartedActivity();
        // The same query string as the web address, behind the app's "mbspay:" scheme.
        assertEquals("mbspay:?MERCHANTID=105000000000001&ORDERID=20261217001&PAYMENT=100.00", app.getDataString());

        // The app gave no answer, so returning counts as cancelled, as backing out of the web page
        // does.
        pay.pause().resume();
        assertResult(pay.get(), "LE0001", "用户中途取消支付操作");
    }
}
