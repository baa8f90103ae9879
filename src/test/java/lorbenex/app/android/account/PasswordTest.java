/*
 * Exercises resetting the login password with an SMS code and changing it while signed in, each
 * through a helper that fills the form and presses the button. Success is judged by the toast, the
 * screen closing, and the password stored on the server's seed user; refusals must leave that
 * stored password as seeded and the screen open. The reset helper waits for the server to record
 * the SMS code the screen asks for on opening, so a test passing null can type the real code.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.ForgetPasswordActivity;
import lorbenex.app.android.ui.activity.ModifyLoginPasswordActivity;
import stubserver.StubServer;

/** Jobs 4 and 6 (login password): reset a forgotten password, change it when signed in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // The reset screen works from the stored phone number, which the helper checks is shown
        // masked as 138****8000.
        put("phone", MOBILE);
    }

    private ForgetPasswordActivity reset(String code, String password) {
        ForgetPasswordActivity screen = Robolectric.setupActivity(ForgetPasswordActivity.class);
        // Opening the screen asks for a code; typing before the server holds one would leave
        // nothing to copy in.
        TestServer.await(() -> server.smsCodes.containsKey(MOBILE));
        assertEquals("138****8000", text(screen, R.id.tv_phone));
        ((EditText) screen.findViewById(R.id.et_noteCode)).setText(code == null ? server.smsCodes.get(MOBILE) : code);
        ((EditText) screen.findViewById(R.id.et_newLoginPassword)).setText(password);
        click(screen, R.id.butChange);
        return screen;
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        ForgetPasswordActivity screen = reset(null, "reset12345");
        awaitToast("登录密码重置成功");
        assertTrue(screen.isFinishing());
        assertEquals("reset12345", seedUser(server).get("password").getAsString());
        // The old password no longer signs in.
        passwordLogin(MOBILE, PASSWORD);
        awaitToast("登录密码错误");
    }

    @Test
    public void resetWithWrongCodeKeepsThePassword() {
        // Picks a code certain to differ from the real one: if the sent code were 999999 it types
        // 888888, otherwise 999999.
        ForgetPasswordActivity screen = reset("999999".equals(server.smsCodes.get(MOBILE)) ? "888888" : "999999", "reset12345");
        awaitToast("验证码错误或已失效");
        assertTrue(!screen.isFinishing());
        assertEquals(PASSWORD, seedUser(server).get("password").getAsString());
    }

    private ModifyLoginPasswordActivity change(String oldPass, String newPass) {
        // Every call signs in again before opening the screen, including the second call in the
        // refusal test.
        signIn();
        ModifyLoginPasswordActivity screen = Robolectric.setupActivity(ModifyLoginPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_oldPassword)).setText(oldPass);
        ((EditText) screen.findViewById(R.id.et_newPassword)).setText(newPass);
        click(screen, R.id.but_change);
        return screen;
    }

    @Test
    public void signedInUserChangesLoginPassword() {
        ModifyLoginPasswordActivity screen = change(PASSWORD, "changed123");
        awaitToast("登录密码修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("changed123", seedUser(server).get("password").getAsString());
    }

    @Test
    public void changeRefusesWrongOldOrSamePasswordOrLostSession() {
        change("wrongold1", "changed123");
        awaitToast("原登录密码错误");
        ModifyLoginPasswordActivity same = change(PASSWORD, PASSWORD);
        // Read immediately after the click, with no wait for a server answer; the stored password
        // stays as seeded.
        assertEquals("新旧密码不能一致", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!same.isFinishing());
        // A session the server no longer knows (request 2) changes nothing and stays on screen.
        put("access_token", "stale");
        ModifyLoginPasswordActivity stale = Robolectric.setupActivity(ModifyLoginPasswordActivity.class);
        ((EditText) stale.findViewById(R.id.et_oldPassword)).setText(PASSWORD);
        ((EditText) stale.findViewById(R.id.et_newPassword)).setText("changed123");
        click(stale, R.id.but_change);
        // No toast text is awaited here; the test lets the request run, then checks that the
        // server still holds the seeded password.
        settle(700);
        assertEquals(PASSWORD, seedUser(server).get("password").getAsString());
        assertTrue(!stale.isFinishing());
    }
}
