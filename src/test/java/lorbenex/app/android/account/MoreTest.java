/*
 * Drives the feedback screen and the agreement screen against a fresh stub server with a signed-in
 * user, checking toasts, whether each screen closes, and what the server stored or serves. The
 * feedback helper fills both fields and presses submit, so each test only picks the message and
 * then reads the server's feedback table. The agreement test takes the URL each WebView was last
 * told to load and fetches it directly, so the page text is checked as the server delivers it.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.ComeTauntActivity;
import lorbenex.app.android.ui.activity.UserProtocolActivity;
import stubserver.StubServer;

/** Feedback and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A new stub server for every test keeps feedback rows from one test out of the next.
        server = TestServer.fresh();
        signIn();
    }

    private ComeTauntActivity feedback(String content) {
        ComeTauntActivity screen = Robolectric.setupActivity(ComeTauntActivity.class);
        assertEquals("意见反馈", text(screen, R.id.tv_topTitle));
        ((EditText) screen.findViewById(R.id.etContent)).setText(content);
        ((EditText) screen.findViewById(R.id.et_qqmobile)).setText("13700137000");
        click(screen, R.id.butNext);
        return screen;
    }

    @Test
    public void feedbackIsSent() {
        ComeTauntActivity screen = feedback("登录页面的按钮颜色不太明显，建议调整");
        awaitToast("感谢您的宝贵意见");
        assertTrue(screen.isFinishing());
        assertEquals("登录页面的按钮颜色不太明显，建议调整",
                server.table("feedback").get(0).getAsJsonObject().get("msg").getAsString());
    }

    @Test
    public void shortFeedbackCannotBeSentAndTooManyAreRefused() {
        // Three characters are too few: nothing reaches the feedback table, as the check two lines
        // down shows.
        feedback("太短了");
        settle(300);
        assertEquals(0, server.table("feedback").size());
        for (int i = 0; i < 3; i++) {
            feedback("第" + i + "条意见：希望增加更多理财产品");
            awaitToast("感谢您的宝贵意见");
            // Clearing the recorded toasts means each round's wait must be met by that round's own
            // thanks, not the one already shown.
            org.robolectric.shadows.ShadowToast.reset();
        }
        ComeTauntActivity fourth = feedback("第四条意见：希望增加更多理财产品");
        // After three accepted submissions the fourth is refused, and the screen stays open.
        awaitToast("您提交的次数过于频繁，请明天再提交");
        assertTrue(!fourth.isFinishing());
    }

    /**
     * Reads the whole response as UTF-8 text; try-with-resources closes the stream even when the
     * read fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void agreementAndPrivacyPagesShowTheServersDocuments() throws Exception {
        UserProtocolActivity join = Robolectric.setupActivity(UserProtocolActivity.class);
        assertEquals("入会协议书", text(join, R.id.tv_top));
        String joinUrl = shadowOf((WebView) join.findViewById(R.id.webview)).getLastLoadedUrl();
        // Compared by suffix, so the check does not depend on the scheme and host in front of the
        // path.
        assertTrue(joinUrl.endsWith("html_page/joinrule?webview=ios"));
        assertTrue(fetch(joinUrl).contains("会员须以真实身份注册"));

        // flag "2" turns the same activity into the privacy policy; without the extra it shows the
        // membership agreement.
        Intent intent = new Intent(app(), UserProtocolActivity.class).putExtra("flag", "2");
        UserProtocolActivity privacy = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        assertEquals("优选宝隐私权政策", text(privacy, R.id.tv_top));
        String privacyUrl = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(privacyUrl.endsWith("yxbaoWap/html/privacyPolicy.html"));
        assertTrue(fetch(privacyUrl).contains("我们重视您的隐私"));
    }
}
