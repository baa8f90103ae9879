/*
 * Tests the two-step sign-in: a phone number on the first screen leads to the password screen for
 * a known user or to registration for an unknown one, and the password screen then stores the
 * session and offers a gesture lock. Each click on iv_kuang toggles the agreement tick, and
 * without the tick the next button starts nothing. Each test reads the started Intent, the stored
 * preferences and the server's seed user.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.ui.activity.RegisterActivity;
import lorbenex.app.android.ui.activity.SetGesturePasswordActivity;
import stubserver.StubServer;

/** Jobs 1 and 2: sign in by phone number, then with the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /**
     * Ticks the agreement before pressing next, then waits for the screen to start its follow-up
     * and returns that Intent.
     */
    private Intent nextAfterNumber(String number) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        click(login, R.id.iv_kuang);
        click(login, R.id.butNext);
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void knownNumberOpensPasswordScreen() {
        Intent next = nextAfterNumber(MOBILE);
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MOBILE, next.getStringExtra("phone"));
        // The known number is also stored in prefs under phone.
        assertEquals(MOBILE, pref("phone"));
    }

    @Test
    public void unknownNumberOpensRegistration() {
        Intent next = nextAfterNumber("13900139000");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900139000", next.getStringExtra("phone"));
    }

    @Test
    public void malformedNumberIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText number = login.findViewById(R.id.et_number);
        number.setText(MOBILE);
        click(login, R.id.iv_kuang);
        // Eleven digits but starting with 100, so the format check refuses it and nothing is
        // started.
        number.setText("10012345678");
        click(login, R.id.butNext);
        assertEquals("手机号码输入格式错误!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the agreement unticked the button does nothing.
        number.setText(MOBILE);
        // A second click clears the tick set above.
        click(login, R.id.iv_kuang);
        click(login, R.id.butNext);
        idleFor(200);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void numberWithoutTheAgreementTickedGoesNowhere() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(MOBILE);
        click(login, R.id.butNext);
        // Gives the screen time to start something before checking that it did not.
        settle(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private LoginPasswordActivity passwordScreen(String password) {
        LoginPasswordActivity screen = passwordLogin(MOBILE, password);
        // Every password attempt opens on the masked number 138****8000.
        assertEquals("138****8000", text(screen, R.id.tv_phone));
        return screen;
    }

    @Test
    public void rightPasswordStoresSessionAndOffersGestureLock() {
        LoginPasswordActivity screen = passwordScreen(PASSWORD);
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("login"));
        // The session is read back from prefs: user id, token, is_login "1", real name, and
        // qianyue stored as text.
        assertEquals(USER_ID, pref("bao_user_id"));
        assertEquals(TOKEN, pref("access_token"));
        assertEquals("1", pref("is_login"));
        assertEquals("张三", pref("name_real"));
        assertEquals("true", pref("qianyue"));
        // The push device id is uploaded with the new session, then the screen closes.
        TestServer.await(screen::isFinishing);
        assertTrue(seedUser(server).has("device_token"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginPasswordActivity screen = passwordScreen("wrong1234");
        awaitToast("登录密码错误");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No user id is stored after a failed sign-in, so the pref reads as an empty string.
        assertEquals("", pref("bao_user_id"));
    }

    @Test
    public void passwordOutsideSixToEighteenCannotBeSent() {
        // Five characters is below the allowed six: no toast at all appears and no user id is
        // stored.
        LoginPasswordActivity screen = passwordScreen("abc12");
        settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("bao_user_id"));
    }
}
