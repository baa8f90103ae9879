/*
 * Static helpers shared by the money tests through a static wildcard import. signIn writes the
 * seed user's id, token, phone and login flag into the app's shared preferences; run it before a
 * screen is set up so the screen finds the values. The server helpers fetch the seed user's row
 * and balance and filter the flow rows. The screen helpers read text, click views, and wait for
 * toasts or started activities. fromTheAccountTab opens the top-up or withdraw screen from the
 * main activity's account tab.
 */
package lorbenex.app.android.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** Shared steps of the money tests: the seed user signed in, reading screens and the server. */
final class Money {
    /**
     * The seed user's phone; the top-up tests also use it to look up sent SMS codes.
     */
    static final String MOBILE = "13800138000";
    static final String USER_ID = "10001";

    /**
     * Only static members; no instances.
     */
    private Money() {
    }

    static void signIn() {
        put("bao_user_id", USER_ID);
        put("access_token", "token10001");
        put("phone", MOBILE);
        put("is_login", "1");
    }

    static void put(String key, String value) {
        // Stored in the application's shared preferences, where the screens read the login state.
        SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), key, value);
    }

    static JsonObject user(StubServer server) {
        return server.find("users", "bao_user_id", USER_ID);
    }

    static BigDecimal balance(StubServer server) {
        // Read as a BigDecimal so tests can compare with compareTo, which ignores scale: 10000 and
        // 10000.00 count as equal.
        return user(server).get("balance").getAsBigDecimal();
    }

    /** The user's flow rows of one ntype, newest last. */
    static List<JsonObject> flows(StubServer server, String ntype) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("money_flows")) {
            JsonObject f = e.getAsJsonObject();
            // Both fields are compared as strings, and rows keep the table's order.
            if (f.get("bao_user_id").getAsString().equals(USER_ID) && f.get("ntype").getAsString().equals(ntype)) {
                rows.add(f);
            }
        }
        return rows;
    }

    static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        // The toast text must match exactly.
        TestServer.await(() -> ShadowToast.showedToast(text));
    }

    static Intent awaitStarted(Activity a) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the poll's result is kept in
        // the array instead of being asked for again.
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    /** What the account tab's button (充值 or 提现) opens, once the tab has its figures. */
    static Intent fromTheAccountTab(int button) {
        // granted, as on a used device (else these screens ask for it in between)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_personal);
        // The account tab's grid has its twelve items once the figures have loaded; tapping
        // earlier would not reach the screens under test.
        TestServer.await(() -> ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() == 12);
        TestServer.pauseBetweenTaps();
        click(main, button);
        return awaitStarted(main);
    }

    static void assertStarted(Class<?> cls, Intent intent) {
        // Only the target class is compared; extras are left to the caller.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
