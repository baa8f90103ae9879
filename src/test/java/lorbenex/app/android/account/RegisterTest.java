/*
 * Tests registering 13900139000, a number the stub server does not know. Opening the screen with
 * the number in its Intent makes it check the cooldown and send an SMS code, which the tests read
 * from server.smsCodes and type back in; the server's sms_sends table records each send and marks
 * voice sends. Cooldowns are steered by backdating a send's time in that table and advancing the
 * clock with idleFor, after which the countdown texts and the row count are checked.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.ui.activity.RegisterActivity;
import lorbenex.app.android.ui.activity.SetGesturePasswordActivity;
import stubserver.StubServer;

/** Registration with an SMS code, its countdown and cooldown, and the voice code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Not a seeded user, unlike MOBILE, so the sign-in flow sends this number to registration.
     */
    private static final String NEW = "13900139000";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /** Opens the screen; it asks get_cool_time and, with no cooldown, sends the SMS code at once. */
    private RegisterActivity open() {
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra("phone", NEW);
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Waits for both the code on the server and the countdown text, so the send has been
        // answered and the timer is running.
        TestServer.await(() -> server.smsCodes.containsKey(NEW) && text(screen, R.id.tv_getCode).contains("秒后重新获取"));
        return screen;
    }

    private void fill(RegisterActivity screen, String code, String password, String referral) {
        ((EditText) screen.findViewById(R.id.et_phonne)).setText(referral);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        click(screen, R.id.but_register);
    }

    @Test
    public void newUserRegistersWithSmsCodeAndCanSignIn() {
        RegisterActivity screen = open();
        // Only the first three and last four digits stay visible: 13900139000 shows as
        // 139****9000.
        assertEquals("139****9000", text(screen, R.id.tv_phone));
        assertEquals("验证码已发送", lastToast());
        fill(screen, server.smsCodes.get(NEW), "newpass123", "");
        awaitToast("注册成功");
        assertTrue(screen.isFinishing());
        assertNotNull(server.find("users", "mobile", NEW));

        Intent intent = new Intent(app(), LoginPasswordActivity.class).putExtra("phone", NEW);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("newpass123");
        click(login, R.id.btn_login);
        // Waits until the sign-in has started the next screen before the stored user id is
        // compared.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SetGesturePasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.find("users", "mobile", NEW).get("bao_user_id").getAsString(), pref("bao_user_id"));
    }

    @Test
    public void wrongCodeOrMalformedReferralIsRefused() {
        RegisterActivity screen = open();
        // Picks a code certain to be wrong: 111111 if the real code is 000000, otherwise 000000.
        String wrong = server.smsCodes.get(NEW).equals("000000") ? "111111" : "000000";
        fill(screen, wrong, "newpass123", "");
        awaitToast("验证码错误或已失效");
        // The toast for a three-digit referral is read at once, with no wait for a server answer.
        fill(screen, server.smsCodes.get(NEW), "newpass123", "123");
        assertEquals("推荐人手机号码输入格式错误!", lastToast());
        // A well-formed referral number that belongs to no user is refused by the server.
        fill(screen, server.smsCodes.get(NEW), "newpass123", "13700137000");
        awaitToast("推荐人不存在");
        // None of the three attempts left a user row.
        assertEquals(null, server.find("users", "mobile", NEW));
    }

    @Test
    public void reopeningResumesTheCooldownWithoutSendingAgain() {
        open();
        String code = server.smsCodes.get(NEW);
        RegisterActivity again = open();
        // Still one send after two openings: the second screen resumed the running cooldown
        // instead of sending again.
        assertEquals(1, server.table("sms_sends").size());
        assertEquals(code, server.smsCodes.get(NEW));
        assertTrue(text(again, R.id.tv_getCode).contains("秒后重新获取"));
        // When the countdown ends the button is usable again.
        idleFor(91_000);
        assertEquals("重新获取", text(again, R.id.tv_getCode));
        assertTrue(again.findViewById(R.id.tv_getCode).isEnabled());
    }

    @Test
    public void voiceCodeAfterConfirmingTheHint() {
        RegisterActivity screen = open();
        JsonObject send = server.table("sms_sends").get(0).getAsJsonObject();
        // Backdates the first send by 100 seconds so the server allows another send for the voice
        // code.
        send.addProperty("time", System.currentTimeMillis() - 100_000);
        click(screen, R.id.tv_voiceCode);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The voice code is asked for only after the hint dialog is confirmed.
        hint.findViewById(R.id.btnConfirm).performClick();
        TestServer.await(() -> text(screen, R.id.tv_voiceCode).contains("秒后可重新获取"));
        assertEquals(2, server.table("sms_sends").size());
        // sound "1" marks the second row as the voice send.
        assertEquals("1", server.table("sms_sends").get(1).getAsJsonObject().get("sound").getAsString());
        assertTrue(!hint.isShowing());
    }

    @Test
    public void voiceCodeCanBeAskedAgainAfterAResumedVoiceCooldown() {
        RegisterActivity first = open();
        server.table("sms_sends").get(0).getAsJsonObject().addProperty("time", System.currentTimeMillis() - 100_000);
        click(first, R.id.tv_voiceCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestServer.await(() -> server.table("sms_sends").size() == 2);

        Intent intent = new Intent(app(), RegisterActivity.class).putExtra("phone", NEW);
        // A second screen for the same number picks up the voice cooldown already running.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        TestServer.await(() -> text(again, R.id.tv_voiceCode).contains("秒后可重新获取"));
        // The voice send is backdated and the clock advanced 91 seconds, so both the server and
        // the screen's countdown allow a third send.
        server.table("sms_sends").get(1).getAsJsonObject().addProperty("time", System.currentTimeMillis() - 100_000);
        idleFor(91_000);
        click(again, R.id.tv_voiceCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestServer.await(() -> server.table("sms_sends").size() == 3
                && text(again, R.id.tv_voiceCode).contains("秒后可重新获取"));
        assertEquals("1", server.table("sms_sends").get(2).getAsJsonObject().get("sound").getAsString());
    }

    private static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
