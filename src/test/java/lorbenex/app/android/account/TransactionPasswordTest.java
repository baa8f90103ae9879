/*
 * Drives the transaction-password screen against a StubServer that setUp recreates for each test,
 * with the user signed in. Each test opens ModifyTransactionPasswordActivity through open(), whose
 * "transaction" extra picks setting ("0") or changing ("1"). open() also asks for an SMS code and
 * waits for the countdown. The test then copies that code from server.smsCodes into the form and
 * checks the toast, the activity result and the pass_deal value the server now holds.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.product.fragment.NewClientFragment;
import stubserver.StubServer;

/** Set or change the transaction password with an SMS code (and the ID card to change it). */
@RunWith(RobolectricTestRunner.class)
public class TransactionPasswordTest {
    /**
     * Replaced in setUp before every test, so a password written by one test never shows up in the
     * next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /**
     * Builds the screen with the mode extra, lets its start-up requests finish, then taps "get
     * code" and waits until the label shows the resend countdown, so callers can read the code
     * from server.smsCodes.
     */
    private ModifyTransactionPasswordActivity open(String transaction) {
        Intent intent = new Intent(app(), ModifyTransactionPasswordActivity.class).putExtra("transaction", transaction);
        ModifyTransactionPasswordActivity screen =
                Robolectric.buildActivity(ModifyTransactionPasswordActivity.class, intent).setup().get();
        settle(300);
        screen.findViewById(R.id.tv_getCode).performClick();
        TestServer.await(() -> text(screen, R.id.tv_getCode).contains("秒后重新获取"));
        return screen;
    }

    private static void type(ModifyTransactionPasswordActivity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void firstTransactionPasswordIsSet() {
        // An empty pass_deal makes the seed user one without a transaction password, which is the
        // first-time "set" case.
        seedUser(server).addProperty("pass_deal", "");
        ModifyTransactionPasswordActivity screen = open("0");
        assertEquals("设置交易密码", text(screen, R.id.head_tv));
        // This toast comes from the code request that open() made, not from the save.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_noteCode, server.smsCodes.get(MOBILE));
        type(screen, R.id.et_newPassword, "deal654321");
        click(screen, R.id.butModify);
        awaitToast("交易密码设置成功");
        assertTrue(screen.isFinishing());
        // The result code the caller fragment receives when the screen finishes after a successful
        // set.
        assertEquals(NewClientFragment.UPDATAVALUE, shadowOf(screen).getResultCode());
        assertEquals("deal654321", seedUser(server).get("pass_deal").getAsString());
    }

    @Test
    public void changeNeedsAValidAndMatchingIdCard() {
        // Change mode keeps the seed pass_deal, which the assertion below shows is "123456", so a
        // refused change can be told from a successful one.
        ModifyTransactionPasswordActivity screen = open("1");
        assertEquals("修改交易密码", text(screen, R.id.head_tv));
        // A number failing the ID card check digit keeps the button inactive.
        type(screen, R.id.et_idNumber, "110101199003074515");
        type(screen, R.id.et_noteCode, server.smsCodes.get(MOBILE));
        type(screen, R.id.et_newPassword, "deal654321");
        click(screen, R.id.butModify);
        // No toast is awaited here, so the test waits a fixed time and then checks that the
        // server's password did not change.
        settle(300);
        assertEquals("123456", seedUser(server).get("pass_deal").getAsString());

        // This number passes the format check but is not the user's registered one, so the server
        // refuses it.
        type(screen, R.id.et_idNumber, "440304198506120027");
        click(screen, R.id.butModify);
        awaitToast("身份证号与实名信息不符");

        // The user's own ID number lets the same code and new password go through.
        type(screen, R.id.et_idNumber, "110101199003074514");
        click(screen, R.id.butModify);
        awaitToast("修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("deal654321", seedUser(server).get("pass_deal").getAsString());
    }
}
