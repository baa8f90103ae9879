package lorbenex.app.android.products;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.TestServer;
import lorbenex.app.android.utils.SharedPreferenceUtil;

/** Shared steps of the products tests: the seed user's session, taps, texts, waiting. */
final class Products {
    static final String USER_ID = "10001";
    static final String TOKEN = "token10001";

    private Products() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void put(String key, String value) {
        SharedPreferenceUtil.putInfoString(app(), key, value);
    }

    /** The seed user's session as the sign-in screen stores it. */
    static void signIn() {
        put("bao_user_id", USER_ID);
        put("access_token", TOKEN);
        put("is_login", "1");
        put("name_real", "");
    }

    static String pref(String key) {
        return SharedPreferenceUtil.getInfoString(app(), key);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a view; ButtonClickUtils drops a tap within 500 ms of the previous one. */
    static void click(View view) {
        pause();
        view.performClick();
        idle();
    }

    /** Taps a row of a list (after the same pause as click). */
    static void clickRow(ListView list, int position) {
        pause();
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first ListView under root (depth first), or null. */
    static ListView listIn(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The row view of position in the list's own rows (after any pull-to-refresh header). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
