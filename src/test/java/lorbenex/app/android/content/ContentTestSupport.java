package lorbenex.app.android.content;

import static lorbenex.app.android.TestServer.texts;

import android.content.Context;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.TestServer;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** Shared set-up of the content tests: a fresh server, the seed user signed in or nobody. */
final class ContentTestSupport {

    /** The seed user (stubs/server/data.json) who owns the seed messages. */
    static final String USER = "10001";

    private ContentTestSupport() {
    }

    static StubServer signedIn() {
        StubServer s = TestServer.fresh();
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putInfoString(c, "bao_user_id", USER);
        SharedPreferenceUtil.putInfoString(c, "access_token", "token" + USER);
        SharedPreferenceUtil.putInfoString(c, "is_login", "1");
        return s;
    }

    static StubServer signedOut() {
        StubServer s = TestServer.fresh();
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putInfoString(c, "bao_user_id", "");
        SharedPreferenceUtil.putInfoString(c, "access_token", "");
        SharedPreferenceUtil.putInfoString(c, "is_login", "3");
        return s;
    }

    /** The list's own rows, without the header a pull-to-refresh list puts first. */
    static Adapter items(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(AdapterView<?> list) {
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** The texts of each row an adapter view shows, one string per row (its TextViews joined by "|"). */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = items(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The page a WebView would show for this address (fetched from the stand-in server). */
    static String page(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
