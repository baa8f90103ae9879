/*
 * Checks the security centre for a signed-in, fully verified seed user and for one whose
 * verification fields are emptied. The screen's texts are compared with masked values and a score,
 * and each row's click is followed through the Intent it starts, compared by class name. The
 * new-account test edits the server's seed user and the local qianyue flag together, so both sides
 * agree before the screen opens.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.BankCardActivity;
import lorbenex.app.android.ui.activity.ModifyLoginPasswordActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import stubserver.StubServer;

/** The security centre shows the account's state and opens its settings. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * Kept as a class-name string and compared with the started Intent's component name.
     */
    private static final String TRANSACTION = "lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
        // Stored as "true" locally, the value a password sign-in stores for this seed user.
        put("qianyue", "true");
    }

    private SecuritySetActivity open() {
        SecuritySetActivity screen = Robolectric.setupActivity(SecuritySetActivity.class);
        // The score field fills only after the answers arrive, so a non-empty score marks the
        // screen as loaded.
        TestServer.await(() -> !text(screen, R.id.tv_account).isEmpty());
        return screen;
    }

    /**
     * Clicks a row and returns the class name of the screen it started, or null when it started
     * none.
     */
    private String started(SecuritySetActivity screen, int row) {
        click(screen, row);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void verifiedAccountShowsItsStateAndOpensItsSettings() {
        SecuritySetActivity screen = open();
        assertEquals("安全中心", text(screen, R.id.tv_top));
        assertEquals("138****8000", text(screen, R.id.tvPhoneNum));
        assertEquals("yx13800138000", text(screen, R.id.tv_names));
        // Masked real name followed by the masked ID number, of which only the first four and last
        // four digits stay visible.
        assertEquals("*三1101**********4514", text(screen, R.id.tv_name));
        // The card number keeps its first four and last four digits.
        assertEquals("6222***********3445", text(screen, R.id.tv_idcard));
        // login 15 + real name 20 + transaction password 20 + signed card 25; gesture lock off.
        assertEquals("80", text(screen, R.id.tv_account));
        // transaction "1" is stored once a transaction password exists, and the same value is
        // passed to the change screen below.
        assertEquals("1", pref("transaction"));

        assertEquals(ModifyLoginPasswordActivity.class.getName(), started(screen, R.id.rl_loginPassword));
        click(screen, R.id.rl_transactionPassword);
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertEquals(TRANSACTION, change.getComponent().getClassName());
        assertEquals("1", change.getStringExtra("transaction"));

        click(screen, R.id.rl_bankAttestation);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), card.getComponent().getClassName());
        BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class, card).setup().get();
        // The card screen shows only the last four digits, grouped in fours.
        assertEquals("**** **** **** 3445", text(bank, R.id.tv_bankNumber));
    }

    @Test
    public void newAccountIsAskedToSetTheTransactionPasswordFirst() {
        JsonObject user = seedUser(server);
        // Empties the fields behind real name, ID, transaction password and card, so only the
        // login part of the score is left: 15.
        for (String field : new String[]{"name_real", "idcard", "pass_deal", "bank_number"}) {
            user.addProperty(field, "");
        }
        user.addProperty("qianyue", false);
        // Set false on the server and in the local prefs alike.
        put("qianyue", "false");
        SecuritySetActivity screen = open();
        assertEquals("15", text(screen, R.id.tv_account));
        click(screen, R.id.rl_nameAttestation);
        // With no transaction password, the real-name and card rows each answer with their own
        // refusal toast.
        assertEquals("请先设置交易密码再认证", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.rl_bankAttestation);
        assertEquals("请先设置交易密码再绑卡", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.rl_transactionPassword);
        Intent set = shadowOf(screen).getNextStartedActivity();
        assertEquals(TRANSACTION, set.getComponent().getClassName());
        // "0" opens the transaction screen to set a password rather than change one.
        assertEquals("0", set.getStringExtra("transaction"));
    }

    @Test
    public void staleSessionIsToldAsExpired() {
        put("access_token", "stale");
        Robolectric.setupActivity(SecuritySetActivity.class);
        // both of the screen's calls (get_u_info, my_account_security), sent on create and again on
        // resume, answer and tell it
        TestServer.await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
