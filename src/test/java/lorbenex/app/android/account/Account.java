/*
 * Helpers for the account tests, all acting on the Robolectric application: the seed user's
 * credentials, preference reads and writes through SharedPreferenceUtil, and a sign-in that only
 * writes the session preferences. Taps are spaced past the click throttle and followed by idling
 * the main looper, and a drawer turns grid points 1..9 into touch events on the gesture view.
 */
package lorbenex.app.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** Shared steps of the account tests: the seed user, signing in, drawing gestures, waiting. */
final class Account {
    /**
     * Must match the user the server is seeded with; seedUser looks that user up by this number.
     */
    static final String MOBILE = "13800138000";
    static final String PASSWORD = "abc123456";
    static final String USER_ID = "10001";
    static final String TOKEN = "token10001";

    private Account() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return SharedPreferenceUtil.getInfoString(app(), key);
    }

    static void put(String key, String value) {
        SharedPreferenceUtil.putInfoString(app(), key, value);
    }

    /** The seed user's session, stored the way LoginPasswordActivity stores it. */
    static void signIn() {
        put("bao_user_id", USER_ID);
        put("access_token", TOKEN);
        put("phone", MOBILE);
        // "1" is the value GestureTest expects while no gesture lock is on.
        put("is_login", "1");
        put("name_real", "");
    }

    static JsonObject seedUser(StubServer server) {
        return server.find("users", "mobile", MOBILE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        // ButtonClickUtils drops a tap within 500 ms of the previous accepted one.
        try {
            // Sleeping 510 ms keeps a small margin over the 500 ms window.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        // Idling runs what the click posted, so the caller can assert on it at once.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward and runs the tasks due by then, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the password sign-in screen for phone and taps 登录 with password. */
    static LoginPasswordActivity passwordLogin(String phone, String password) {
        Intent intent = new Intent(app(), LoginPasswordActivity.class).putExtra("phone", phone).putExtra("image", "");
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        click(screen, R.id.btn_login);
        return screen;
    }

    /** Waits until a toast with this text was shown. */
    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Draws a pattern (points 1..9, row by row) on the gesture grid inside the container. */
    static void draw(Activity activity, int containerId, int... points) {
        ViewGroup container = activity.findViewById(containerId);
        View line = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The 3×3 grid is a square of side min(width, height), centred horizontally and starting
        // at the top, and each point is hit at its cell's centre. Example: a 1200×900 view gives a
        // cell of 300 and a left of 150, so point 6 lands at x = 150 + 2.5 × 300 = 900, y = 1.5 ×
        // 300 = 450.
        float cell = Math.min(line.getWidth(), line.getHeight()) / 3f;
        float left = (line.getWidth() - cell * 3) / 2f;
        for (int i = 0; i < points.length; i++) {
            int p = points[i];
            float x = left + ((p - 1) % 3 + 0.5f) * cell;
            float y = ((p - 1) / 3 + 0.5f) * cell;
            // The first point presses, and the rest move the finger through their cells.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Lifting the finger ends the pattern.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }
}
