/*
 * Checks PayActivity with the bank code "CMB". Without the bank's app it shows its own page, a
 * title bar over a WebView, where back cancels and reaching the return address is forwarded
 * through PayReturnCMBActivity. With the app installed the order goes to the app as a link and the
 * page is hidden. Unlike the other bank tests here, coming back with no answer from the app ends
 * as LE0003, done in the app, rather than cancelled.
 */
package lorbenex.app.android.pay;

import static lorbenex.app.android.pay.PayTestSupport.assertResult;
import static lorbenex.app.android.pay.PayTestSupport.startPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.secure.activity.PayActivity;
import com.zenbevio.secure.activity.PayReturnCMBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CmbPayServiceTest {

    private static final String URL = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    /**
     * A field whose value is itself a JSON string, quotes escaped, as this bank's request wraps
     * its data.
     */
    private static final String ORDER = "{'jsonRequestData':'{\"reqData\":{\"amount\":\"100.00\"}}'}";

    /**
     * The content's first child holds the title bar at index 0 and the WebView at index 1.
     */
    private static ViewGroup page(PayActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void withoutCmbAppShowsWebPageAndBackCancels() {
        ActivityController<PayActivity> pay = startPay("CMB", URL, ORDER);
        ViewGroup page = page(pay.get());
        assertEquals(View.VISIBLE, page.getVisibility());
        ViewGroup title = (ViewGroup) page.getChildAt(0);
        // The bar's second child is the title text; its first child, tapped below, is the back
        // control.
        assertEquals("招商银行", ((TextView) title.getChildAt(1)).getText().toString());
        assertTrue(page.getChildAt(1) instanceof WebView);

        title.getChildAt(0).performClick(); // 返回
        assertResult(pay.get(), "LE0001", "用户中途取消支付操作");
    }

    @Test
    public void webPageHandingBackToReturnAddressEndsAsDoneInApp() {
        ActivityController<PayActivity> pay = startPay("CMB", URL, ORDER);
        WebView web = (WebView) page(pay.get()).getChildAt(1);

        // The pay page sends the payer to the app's return address (meta-data CMBINFO + "://").
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lorbenexcmb://pay?ok"));
        // Any other address returns false, so the WebView loads it itself; only the return address
        // is taken out of the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URL + "&step=2"));
        Intent back = shadowOf(pay.get()).getNextStartedActivity();
        // The intercepted address is passed on unchanged as the started intent's data.
        assertEquals("lorbenexcmb://pay?ok", back.getDataString());

        Robolectric.buildActivity(PayReturnCMBActivity.class, back).setup();
        // The forwarded answer is read on resume and ends as done in the app.
        pay.pause().resume();
        assertResult(pay.get(), "LE0003", "交易在APP中处理完成");
    }

    @Test
    public void cmbAppGetsTheOrderAsLinkAndReturnEndsAsDoneInApp() {
        // Only a PackageInfo is registered here, without the launcher activity installBankApp
        // adds, and that is enough for the app path.
        PackageInfo cmb = new PackageInfo();
        cmb.packageName = "cmb.pb";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cmb);
        // The URL is the app link itself, and the params carry just an id.
        ActivityController<PayActivity> pay = startPay("CMB", "cmbmobilebank://cmbls/functionjump", "{'id':'42'}");

        Intent app = shadowOf(pay.get()).getNextStartedActivity();
        // The params become a query string on the link: id 42 gives "?id=42".
        assertEquals("cmbmobilebank://cmbls/functionjump?id=42", app.getDataString());
        // The web page is hidden while the app handles the order.
        assertEquals(View.GONE, page(pay.get()).getVisibility());

        pay.pause().resume(); // back from the CMB app, which gave no return address
        assertResult(pay.get(), "LE0003", "交易在APP中处理完成");
    }
}
