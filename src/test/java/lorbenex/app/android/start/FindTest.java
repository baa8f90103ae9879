/*
 * Robolectric tests for the discover tab of the main window. Each test starts from Start.fresh or
 * Start.signedIn, so the stub server and the stored preferences begin from seed data. The discover
 * helper opens the tab and waits for its asynchronous answers. The tests then tap entries and
 * check the Intent each tap queued, read back through Start.next or Start.nextScreen. Between
 * taps, server records are edited to steer the app into another branch, as the user's risk level
 * is.
 */
package lorbenex.app.android.start;

import static lorbenex.app.android.start.Start.next;
import static lorbenex.app.android.start.Start.nextScreen;
import static lorbenex.app.android.start.Start.tap;
import static lorbenex.app.android.start.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.ui.activity.NewsActivity;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import stubserver.StubServer;

/** The discover tab: activities, platform news and the entries to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    private static MainActivity discover() {
        MainActivity main = Start.main();
        tap(main, R.id.rb_find);
        ListView news = main.findViewById(R.id.lvList);
        // Both conditions are needed: the adapter alone could be ready before iv_pastEvents gets
        // its listener, and a tap that early would start nothing.
        TestServer.await(() -> news.getAdapter() != null && main.findViewById(R.id.iv_pastEvents).hasOnClickListeners());
        return main;
    }

    @Test
    public void discoverShowsNewsActivityAndOpensEachEntry() {
        StubServer s = Start.fresh();
        MainActivity main = discover();
        assertEquals("发现", text(main, R.id.tv_title));
        ListView news = main.findViewById(R.id.lvList);
        // The seed data yields exactly two rows in the news list.
        assertEquals(2, news.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMore).getVisibility());

        tap(main, R.id.iv_pastEvents);
        Intent event = next(main);
        assertEquals("lorbenex.app.android.ui.activity.HomeBannerDetailActivity", event.getComponent().getClassName());
        // The past-events picture opens the banner detail screen on the report page under the stub
        // server's base URL.
        assertEquals(s.baseUrl() + "operate/report", event.getStringExtra("banner_url"));

        tap(main, R.id.rlMore);
        // nextScreen pops the queued intent, so each tap's screen is checked once and cannot be
        // mistaken for the next tap's.
        assertEquals("NewsActivity", nextScreen(main));
        tap(main, R.id.tvTouzi);
        Intent repayments = next(main);
        // This entry asks the news screen for tab index 2, the same extra that
        // newsScreenOpensOnTheAskedTab feeds in directly.
        assertEquals(2, repayments.getIntExtra("page", 0));
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i], so
        // both must keep the same length and order. The last one leads to LoginActivity because
        // this window is signed out.
        int[] entries = {R.id.tvJIfen, R.id.tvGuanzhu, R.id.tvHucheng, R.id.tvBangzhu, R.id.rlTuijian, R.id.rlRlJifen};
        String[] screens = {"IntegralMallActivity", "GuanWXActivity", "TeachVideoActivity", "HelpCentresActivity",
                "RecommendActivity", "LoginActivity"};
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i], nextScreen(main));
        }
        tap(main, R.id.tvYunying);
        Intent report = next(main);
        assertEquals(s.baseUrl() + "operate/report", report.getStringExtra("url"));
        // The queued intent is replayed into a real PlatformIntroductionActivity, so the URL it
        // loads into its WebView can be read back from the shadow.
        PlatformIntroductionActivity page = Robolectric.buildActivity(PlatformIntroductionActivity.class, report).setup().get();
        assertEquals(s.baseUrl() + "operate/report", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("平台介绍", text(page, R.id.tvTop));
    }

    @Test
    public void riskAssessmentAsksSignInThenLeadsToQuizOrResult() {
        StubServer s = Start.fresh();
        MainActivity out = discover();
        tap(out, R.id.tvFengxian);
        Intent login = next(out);
        assertEquals("LoginActivity", login.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        // Signed out, the risk entry goes to sign-in with iffragment "1", where the home tab's buy
        // button sends "0".
        assertEquals("1", login.getStringExtra("iffragment"));

        // signedIn calls fresh again, which resets server and preferences. A new window is then
        // needed because the first one was built signed out.
        Start.signedIn();
        MainActivity in = discover();
        tap(in, R.id.tvFengxian);
        String[] quiz = new String[1];
        // The quiz starts only after a server answer, so the poll keeps popping until an intent
        // appears. The one-element array carries the popped value out of the lambda.
        TestServer.await(() -> (quiz[0] = nextScreen(in)) != null);
        assertEquals("QuestionAnsweringActivity", quiz[0]);

        // Giving the seed user a risk_level changes the server's answer, so the same tap now leads
        // to the result screen and passes that level on.
        s.find("users", "bao_user_id", Start.USER).addProperty("risk_level", "2");
        tap(in, R.id.tvFengxian);
        Intent[] result = new Intent[1];
        TestServer.await(() -> (result[0] = next(in)) != null);
        assertEquals("lorbenex.app.android.ui.activity.QuestionfinfishActivity", result[0].getComponent().getClassName());
        assertEquals("2", result[0].getStringExtra("level"));
    }

    @Test
    public void riskAssessmentRightAfterSigningInShowsNoRawError() {
        Start.fresh();
        MainActivity main = discover();
        Intent signIn = new Intent(main, LoginPasswordActivity.class).putExtra("phone", "13800138000").putExtra("image", "");
        // Signs in through the password screen while the discover window keeps the session it was
        // built with.
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123456");
        tap(login, R.id.btn_login);
        // A non-empty access_token shows the sign-in answer arrived; settle then lets the work
        // that follows finish.
        TestServer.await(() -> Start.pref("access_token").length() > 0);
        TestServer.settle(300);
        // Clears earlier toasts so the final assertion sees only what the risk tap produced.
        ShadowToast.reset();
        // The discover tab still holds the session it started with: the server answers it as expired.
        tap(main, R.id.tvFengxian);
        TestServer.settle(500);
        // No toast at all, so no raw server message reached the user.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsScreenOpensOnTheAskedTab() {
        Start.fresh();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("page", 2);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("资讯", text(news, R.id.tvTop));
        assertTrue(((RadioButton) news.findViewById(R.id.rbRepayment)).isChecked());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
        ListView repayments = news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":2").getView().findViewById(R.id.lvList);
        // The rows arrive asynchronously; the seed data gives this tab one row.
        TestServer.await(() -> repayments.getAdapter().getCount() == 1);
        // startsWith because the row's joined texts carry more after the title.
        assertTrue(TestServer.texts(repayments.getAdapter().getView(0, null, repayments)).startsWith("稳盈宝第7期还款公告"));
        tap(news, R.id.rbReturned);
        // The returned tab sits at index 1 of the pager.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
        tap(news, R.id.ivSearch);
        assertEquals("SearchNewsActivity", nextScreen(news));
    }
}
