package lorbenex.app.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** Shared steps of the start tests: a fresh server and device, the seed user, taps, started screens. */
final class Start {
    static final String USER = "10001";
    static final String TOKEN = "token10001";
    static final String DEVICE = "device-1";

    private Start() {
    }

    /** A fresh server; the phone-state permission granted (else the screens ask for it). */
    static StubServer fresh() {
        StubServer s = TestServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        BaseApplication.getAppInstance().finishAllActivity();
        // This device has accepted the privacy policy (PrivacyTest starts without).
        put("UUID", DEVICE);
        com.google.gson.JsonObject agreed = new com.google.gson.JsonObject();
        agreed.addProperty("uuid", DEVICE);
        s.table("privacy_agreed").add(agreed);
        return s;
    }

    /** The seed user signed in, not yet asked about a gesture lock. */
    static StubServer signedIn() {
        StubServer s = fresh();
        put("bao_user_id", USER);
        put("access_token", TOKEN);
        put("is_login", "1");
        return s;
    }

    static void put(String key, String value) {
        SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), key, value);
    }

    static String pref(String key) {
        return SharedPreferenceUtil.getInfoString(RuntimeEnvironment.getApplication(), key);
    }

    /** The main window, once the home tab's figures arrived. */
    static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> text(a, lorbenex.app.android.R.id.tv_dayNumber).length() > 0);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap (ButtonClickUtils drops taps within 500 ms of the last one: not a user's pace here). */
    static void tap(View v) {
        try {
            Field f = ButtonClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started (permission requests skipped), or null. */
    static Intent next(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static String nextScreen(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
