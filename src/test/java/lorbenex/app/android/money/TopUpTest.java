/*
 * Robolectric tests of the top-up paths, run against the stub server with the seed user signed in.
 * Bank and Alipay transfers go through the transfer screen's pager. The form is validated, a
 * confirmation dialog is accepted and a success screen starts. The server then holds a
 * recharge_logs claim while the balance stays at 10,000. Quick pay sends an SMS code and submits
 * it, and the balance is checked to stay the same with a wrong code and with the right one. The
 * web top-up is checked for the address it loads and for its back link. page() finds a pager page
 * by a view inside it.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.PayWebActivity;
import lorbenex.app.android.ui.usercenter.activity.AliBankPayActivity;
import lorbenex.app.android.ui.usercenter.activity.CommitSuccessActivity;
import lorbenex.app.android.ui.usercenter.activity.SelectRechargeActivity;
import lorbenex.app.android.ui.usercenter.activity.SubmitPayActivity;
import stubserver.StubServer;

/** Top up by transfer (a claim, pending until confirmed), by quick pay and on the web page (never paid). */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * The stub server; tests read its balance, recharge claims, reminder text and sent SMS codes.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /** The page of the vertical pager that holds the view with this id. */
    private static View page(AliBankPayActivity screen, int id) {
        ViewGroup pager = screen.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Returns the first page holding the view. If no page holds it, an AssertionError
            // fails the test with a message.
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with that view");
    }

    @Test
    public void waysOfTopUpOpenTheTransferPageWithItsReminder() {
        // The intent comes from tapping the account tab's pay button, so the select screen starts
        // with that tab's extras.
        SelectRechargeActivity screen = Robolectric.buildActivity(SelectRechargeActivity.class, fromTheAccountTab(R.id.but_pay)).setup().get();
        RecyclerView list = screen.findViewById(R.id.payment_recycleview);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A layout pass at 1080 by 1920 makes the RecyclerView create its row views; without it
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("支付宝转账充值", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_value)).getText().toString());
        // The second entry opens the transfer page with flag 0 and the bank reminder text.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertStarted(AliBankPayActivity.class, started);
        assertEquals(0, started.getIntExtra("flag", -1));
        assertEquals("请使用本人名下的银行卡转账", started.getStringExtra("banktips"));
        // the transfer page opens with the reminder the account tab got (under its loading dialog)
        Robolectric.buildActivity(AliBankPayActivity.class, started).setup();
        // Keeps only the dialogs that have a message view, which skips the loading dialog, and
        // takes the last one shown.
        Dialog reminder = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvMsg) != null).reduce((a, b) -> b).get();
        // The reminder text is the server's data value "remind".
        assertEquals(server.data.get("remind").getAsString(), ((TextView) reminder.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void bankTransferIsRecordedAsAPendingClaim() {
        Intent intent = new Intent().putExtra("flag", 0).putExtra("msg", "转账须知").putExtra("banktips", "本人银行卡");
        AliBankPayActivity screen = Robolectric.buildActivity(AliBankPayActivity.class, intent).setup().get();
        // The form is usable only after the bank account arrives from the server.
        TestServer.await(() -> "3201 0000 0000 8888".equals(((TextView) page(screen, R.id.tvOpenBankName).findViewById(R.id.tvPayAccount)).getText().toString()));
        View form = page(screen, R.id.et_payMoney);
        ((EditText) form.findViewById(R.id.et_payMoney)).setText("50");
        ((EditText) form.findViewById(R.id.etPayAccount)).setText("3445");
        form.findViewById(R.id.tvCommit).performClick();
        // 50 is below the minimum of 100, so the check stops it before any confirmation.
        awaitToast("充值金额不小于100元");

        ((EditText) form.findViewById(R.id.et_payMoney)).setText("500");
        form.findViewById(R.id.tvCommit).performClick();
        // 500 passes the check, and the app asks the user to confirm the transfer.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请确认您已完成银行卡转账", ((TextView) confirm.findViewById(R.id.tvMsg)).getText().toString());
        confirm.findViewById(R.id.btnConfirm).performClick();
        Intent done = awaitStarted(screen);
        assertStarted(CommitSuccessActivity.class, done);
        assertEquals("您的银行卡转账信息已提交，核实后资金将充入账户余额", done.getStringExtra("msg"));
        // The balance is unchanged; the claim holds the amount, the method and status "0", pending
        // confirmation.
        assertEquals(0, new BigDecimal("10000").compareTo(balance(server)));
        JsonObject claim = server.find("recharge_logs", "bao_user_id", USER_ID);
        assertEquals("500|银行卡转账|0", claim.get("money").getAsString() + "|" + claim.get("remark").getAsString() + "|" + claim.get("status").getAsString());
    }

    @Test
    public void alipayTransferIsRecordedAsAPendingClaim() {
        // a fresh start: no other screen has set up the image loader
        if (ImageLoader.getInstance().isInited()) {
            // Destroying the loader makes this screen start from an uninitialised ImageLoader.
            ImageLoader.getInstance().destroy();
        }
        // Flag 1 selects the Alipay page.
        AliBankPayActivity screen = Robolectric.buildActivity(AliBankPayActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        TestServer.await(() -> "pay@example.com".equals(((TextView) page(screen, R.id.ivAliCode).findViewById(R.id.tvPayAccount)).getText().toString()));
        page(screen, R.id.tvTitle4).findViewById(R.id.tvTitle4).performClick();
        Intent example = shadowOf(screen).getNextStartedActivity();
        // The sample link opens a page whose url extra is built on the server's base URL.
        assertEquals(server.baseUrl() + "html_page/alipay_sample", example.getStringExtra("url"));
        View form = page(screen, R.id.et_payMoney);
        ((EditText) form.findViewById(R.id.et_payMoney)).setText("200");
        form.findViewById(R.id.tvCommit).performClick();
        // The amount is valid, but without an Alipay account the form is refused.
        awaitToast("请输入支付宝账号");
        ((EditText) form.findViewById(R.id.etPayAccount)).setText("me@example.com");
        form.findViewById(R.id.tvCommit).performClick();
        // Accepting the confirmation submits the claim.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertStarted(CommitSuccessActivity.class, awaitStarted(screen));
        assertEquals(0, new BigDecimal("10000").compareTo(balance(server)));
        assertEquals("支付宝转账", server.find("recharge_logs", "bao_user_id", USER_ID).get("remark").getAsString());
    }

    @Test
    public void quickPayIsNeverPaidEvenWithTheRightSmsCode() {
        SubmitPayActivity screen = Robolectric.setupActivity(SubmitPayActivity.class);
        ((EditText) screen.findViewById(R.id.etMoney)).setText("300");
        click(screen, R.id.btSendCode);
        // the screen keeps the trade ids of the send-code answer for the submit
        TestServer.await(() -> ReflectionHelpers.getField(screen, "tradeId") != null);
        // The code the stub server sent to the seed user's phone.
        String code = server.smsCodes.get(MOBILE);
        ((EditText) screen.findViewById(R.id.etCode)).setText(code.equals("111111") ? "222222" : "111111");
        click(screen, R.id.btSubmit);
        awaitToast("验证码错误");
        // A wrong code leaves the balance untouched.
        assertEquals(0, new BigDecimal("10000").compareTo(balance(server)));

        ((EditText) screen.findViewById(R.id.etCode)).setText(code);
        click(screen, R.id.btSubmit);
        // Even the right code is refused with a toast saying the bank did not confirm the charge,
        // and the balance stays at 10,000.
        awaitToast("银行未确认扣款，充值未成功");
        assertEquals(0, new BigDecimal("10000").compareTo(balance(server)));
    }

    @Test
    public void webTopUpPageOpensForTheUserAndClosesOnItsBackLink() {
        PayWebActivity screen = Robolectric.setupActivity(PayWebActivity.class);
        WebView web = screen.findViewById(R.id.webPay);
        // The page address carries the seed user's id as uid.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/recharge_h5?uid=" + USER_ID));
        // The client returns true for the back link, meaning it handles the link itself by
        // finishing the screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "rechargeBackView"));
        assertTrue(screen.isFinishing());
    }
}
