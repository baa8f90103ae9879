/*
 * Covers the gesture lock across its screens. Each test starts from the server's seed data and the
 * signed-in preferences, builds the screen directly, draws on its grid and checks the tip text,
 * result code, finishing and stored preferences. The lock state lives in preferences:
 * mFirstPassword holds the pattern as digits, is_login reads "0" when the lock is on and "1" when
 * it is off, and ifloginUserPassword records whether sign-in uses the password. Server answers,
 * such as the login password check, arrive on other threads and are awaited through toasts.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.AccountProtectActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.PreferenceSetActivity;
import lorbenex.app.android.ui.activity.SetGesturePasswordActivity;
import lorbenex.app.android.ui.activity.VerificationPasswordActivity;

/** Set the gesture lock (draw twice), verify it, forget it, switch it on. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Before
    public void setUp() {
        TestServer.fresh();
        signIn();
    }

    private SetGesturePasswordActivity setScreen() {
        return Robolectric.setupActivity(SetGesturePasswordActivity.class);
    }

    @Test
    public void gestureDrawnTwiceAlikeIsSet() {
        SetGesturePasswordActivity screen = setScreen();
        // The phone is masked to its first three and last four digits: 13800138000 shows as
        // 138****8000.
        assertEquals("您好,138****8000", text(screen, R.id.tv_name));
        draw(screen, R.id.gesture_container, 1, 2, 3, 6);
        assertEquals("请再次输入确认密码", text(screen, R.id.tvTip));
        draw(screen, R.id.gesture_container, 1, 2, 3, 6);
        assertEquals("恭喜您，手势密码设置成功!", text(screen, R.id.tvTip));
        // Result 20 is the code that AccountProtectActivity turns into 已开启 in
        // accountProtectionSwitchesTheLockOn.
        assertEquals(20, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The pattern 1, 2, 3, 6 is stored as the string 1236.
        assertEquals("1236", pref("mFirstPassword"));
        assertEquals("0", pref("is_login"));
        assertEquals("0", pref("ifloginUserPassword"));
    }

    @Test
    public void shortOrDifferentDrawingsAreRefused() {
        SetGesturePasswordActivity screen = setScreen();
        // Two points are under the minimum of four, so they do not start the confirming step.
        draw(screen, R.id.gesture_container, 1, 2);
        assertEquals("请连接至少4个点", text(screen, R.id.tvTip));
        draw(screen, R.id.gesture_container, 1, 2, 3, 6);
        // 1478 differs from the first drawing 1236, so the pair is refused and nothing is stored.
        draw(screen, R.id.gesture_container, 1, 4, 7, 8);
        // The refusal shakes the tip, which then asks for a new gesture from the start.
        assertEquals("为了你的账户的安全，请设置手势密码", text(screen, R.id.tvTip));
        assertTrue(!screen.isFinishing());
        assertEquals("", pref("mFirstPassword"));
        // After the wrong drawing has shown, a new pair is asked for from the start.
        idleFor(1400);
        // The same 1478 now counts as a fresh first drawing.
        draw(screen, R.id.gesture_container, 1, 4, 7, 8);
        assertEquals("请再次输入确认密码", text(screen, R.id.tvTip));
    }

    @Test
    public void skippingLeavesTheLockOff() {
        SetGesturePasswordActivity screen = setScreen();
        screen.findViewById(R.id.tv_skip).performClick();
        assertTrue(screen.isFinishing());
        // Skipping stores "1" in both keys, which is the lock-off state.
        assertEquals("1", pref("ifloginUserPassword"));
        assertEquals("1", pref("is_login"));
    }

    private VerificationPasswordActivity verifyScreen() {
        // The state a successful setup leaves: pattern 1236 with the lock on.
        put("mFirstPassword", "1236");
        put("is_login", "0");
        return Robolectric.setupActivity(VerificationPasswordActivity.class);
    }

    @Test
    public void rightGestureUnlocks() {
        VerificationPasswordActivity screen = verifyScreen();
        draw(screen, R.id.gesture_container, 1, 2, 3, 6);
        assertEquals("密码正确", text(screen, R.id.tvTip));
        // 58 is the result code of a successful unlock.
        assertEquals(58, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongGesturesCountDownThenSignInAgain() {
        VerificationPasswordActivity screen = verifyScreen();
        // A too-short drawing is not counted as a wrong try, so the countdown below still starts
        // at 4.
        draw(screen, R.id.gesture_container, 1, 2);
        assertEquals("请连接至少4个点", text(screen, R.id.tvTip));
        for (int left = 4; left >= 1; left--) {
            // 7, 8, 9, 6 never matches 1236; the fifth such try fails the unlock.
            draw(screen, R.id.gesture_container, 7, 8, 9, 6);
            assertEquals("密码输入错误,您还可以输入" + left + "次", text(screen, R.id.tvTip));
            // Lets the delayed tasks after each wrong try run before the next drawing.
            idleFor(1400);
        }
        assertTrue(!screen.isFinishing());
        draw(screen, R.id.gesture_container, 7, 8, 9, 6);
        assertEquals("对不起，解锁失败", text(screen, R.id.tvTip));
        assertTrue(screen.isFinishing());
        // After a failed unlock, is_login becomes "3" and the sign-in screen is started.
        assertEquals("3", pref("is_login"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgottenGestureIsPassedWithTheLoginPassword() {
        VerificationPasswordActivity screen = verifyScreen();
        screen.findViewById(R.id.tv_forgetPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("wrongpass1");
        click(dialog.findViewById(R.id.btnConfirm));
        // The password is checked by the server, so the test waits for the toast rather than
        // idling once.
        awaitToast("登录密码错误");
        // A wrong password keeps the lock screen and its dialog open for another try.
        assertTrue(!screen.isFinishing());
        ((EditText) dialog.findViewById(R.id.et_password)).setText(PASSWORD);
        click(dialog.findViewById(R.id.btnConfirm));
        awaitToast("验证成功");
        assertTrue(screen.isFinishing());
        // A correct password finishes the screen with the lock still on.
        assertEquals("0", pref("is_login"));
    }

    @Test
    public void accountProtectionSwitchesTheLockOn() {
        AccountProtectActivity off = Robolectric.setupActivity(AccountProtectActivity.class);
        assertEquals("未开启", text(off, R.id.tv_ifStart));
        click(off, R.id.rl_gesturePassword);
        Intent set = shadowOf(off).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), set.getComponent().getClassName());
        // Delivers result 20 as a completed setup would.
        shadowOf(off).receiveResult(set, 20, null);
        assertEquals("已开启", text(off, R.id.tv_ifStart));

        // With the lock on, changing it first asks for the login password.
        put("is_login", "0");
        AccountProtectActivity on = Robolectric.setupActivity(AccountProtectActivity.class);
        assertEquals("已开启", text(on, R.id.tv_ifStart));
        on.findViewById(R.id.rl_gesturePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(PASSWORD);
        click(dialog.findViewById(R.id.btnConfirm));
        awaitToast("验证成功");
        Intent change = shadowOf(on).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), change.getComponent().getClassName());
        // Opened to change the lock, the setup screen gets startOrchange "0".
        assertEquals("0", change.getStringExtra("startOrchange"));
        // Verification also dismisses the password dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void choosingThePasswordSwitchesTheLockOff() {
        put("mFirstPassword", "1236");
        put("is_login", "0");
        put("ifset", "0");
        put("ifloginUserPassword", "0");
        PreferenceSetActivity prefs = Robolectric.setupActivity(PreferenceSetActivity.class);
        // Choosing the password turns the lock off: is_login and ifset become "1", and a
        // loginsucceedNoUse broadcast carries the three values.
        prefs.findViewById(R.id.rl_password).performClick();
        assertEquals("1", pref("is_login"));
        assertEquals("1", pref("ifset"));
        List<Intent> sent = shadowOf(prefs.getApplication()).getBroadcastIntents();
        Intent noUse = sent.get(sent.size() - 1);
        assertEquals("loginsucceedNoUse", noUse.getAction());
        // The three extras, concatenated, are all "1".
        assertEquals("111", noUse.getStringExtra("ifset") + noUse.getStringExtra("is_login") + noUse.getStringExtra("ifloginUserPassword"));
        assertEquals("未开启", text(Robolectric.setupActivity(AccountProtectActivity.class), R.id.tv_ifStart));
    }

    @Test
    public void preferencesChooseHowSignInAndPaymentAreConfirmed() {
        PreferenceSetActivity prefs = Robolectric.setupActivity(PreferenceSetActivity.class);
        // Without a gesture set, choosing it opens gesture setup first.
        click(prefs, R.id.rl_gesture);
        assertEquals(SetGesturePasswordActivity.class.getName(),
                shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        prefs.findViewById(R.id.rl_password).performClick();
        prefs.findViewById(R.id.rl_noDeal).performClick();
        // rl_password sets sign-in by password, and rl_noDeal sets the payment choice read below
        // as "0".
        assertEquals("1", pref("ifloginUserPassword"));
        assertEquals("0", pref(""));
        AccountProtectActivity protect = Robolectric.setupActivity(AccountProtectActivity.class);
        // AccountProtectActivity shows both choices as text.
        assertEquals("使用密码", text(protect, R.id.tvProtectLogin));
        assertEquals("不使用密码", text(protect, R.id.tvUseDeal));

        put("mFirstPassword", "1236");
        // With a pattern stored, rl_gesture selects the gesture directly, and rl_deal then sets
        // the payment choice to "2".
        click(prefs, R.id.rl_gesture);
        prefs.findViewById(R.id.rl_deal).performClick();
        assertEquals("0", pref("ifloginUserPassword"));
        assertEquals("2", pref(""));
    }
}
