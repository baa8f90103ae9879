/*
 * Robolectric tests of starting the app. They cover the welcome screen's timed jump, the guide on
 * a first run, switching the main window's four tabs, and a risk-result jump into an already open
 * window. They also cover the version dialogs and the lock checks at start. Server records and
 * stored preferences such as IsOpen, firstTime, ifset and is_login are set before a screen starts
 * and read back afterwards. Timing comes from Robolectric's paused main looper, which the tests
 * advance through idle and idleFor instead of waiting in real time.
 */
package lorbenex.app.android.start;

import static lorbenex.app.android.TestServer.texts;
import static lorbenex.app.android.start.Start.nextScreen;
import static lorbenex.app.android.start.Start.pref;
import static lorbenex.app.android.start.Start.put;
import static lorbenex.app.android.start.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.GuideActivity;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.WelcomeActivity;
import lorbenex.app.android.ui.activity.QuestionfinfishActivity;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.view.widget.GuideScrollLayout;
import stubserver.StubServer;

/** Starting: splash, guide on the first run, the main window's tabs, version and lock checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenTheApp() {
        Start.fresh();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Advances the paused looper by 1500 ms of virtual time, so the welcome screen's delayed
        // jump fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("GuideActivity", nextScreen(welcome));
        assertTrue(welcome.isFinishing());
        // The first run stores IsOpen "yes"; laterRunsGoStraightIntoTheApp presets it to skip the
        // guide.
        assertEquals("yes", pref("IsOpen"));

        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        GuideScrollLayout pages = guide.findViewById(R.id.scrollLayout);
        assertEquals(4, pages.getChildCount());
        View start = guide.findViewById(R.id.bt_guide_start);
        // The start button stays hidden on pages 1 to 3, and three swipes from page 1 reach page
        // 4, where it shows.
        for (int page = 1; page <= 3; page++) {
            assertEquals(View.GONE, start.getVisibility());
            swipeLeft(pages);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        tap(start);
        assertEquals("MainActivity", nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunsGoStraightIntoTheApp() {
        Start.fresh();
        put("IsOpen", "yes");
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("MainActivity", nextScreen(welcome));
    }

    @Test
    public void tabsSwitchBetweenTheFourPages() {
        Start.fresh();
        MainActivity main = Start.main();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        // isShown also checks every parent, so the views of a hidden tab report false even if
        // their own visibility is VISIBLE.
        assertTrue(main.findViewById(R.id.rl_main).isShown());

        tap(main, R.id.rb_find);
        assertTrue(main.findViewById(R.id.sv_refresh).isShown());
        assertFalse(main.findViewById(R.id.refreshable_sv_homescroll).isShown());
        tap(main, R.id.rb_personal);
        assertTrue(main.findViewById(R.id.rl_person_top).isShown());
        assertFalse(main.findViewById(R.id.sv_refresh).isShown());
        tap(main, R.id.rb_product);
        assertFalse(main.findViewById(R.id.rl_person_top).isShown());
        // The product tab is a fragment, so the test checks that a ProductFragmentNew is present
        // and not hidden.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductFragmentNew && !f.isHidden()));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_product)).isChecked());
        tap(main, R.id.rb_home);
        assertTrue(main.findViewById(R.id.refreshable_sv_homescroll).isShown());
    }

    @Test
    public void riskResultJumpLandsOnItsProductTabInTheOpenMainWindow() throws Exception {
        Start.fresh();
        ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = window.get();
        TestServer.await(() -> Start.text(main, R.id.tv_dayNumber).length() > 0);
        tap(main, R.id.rb_product);
        // the product tab's columns arrive first (their answer selects the default column)
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewPager);
        TestServer.await(() -> pager.getAdapter() != null);
        Start.idle();
        tap(main, R.id.rb_home);
        Intent risk = new Intent(main, QuestionfinfishActivity.class).putExtra("level", "3");
        // The result screen is built with level "3" and the main window still open.
        QuestionfinfishActivity result = Robolectric.buildActivity(QuestionfinfishActivity.class, risk).setup().get();
        tap(result, R.id.iv_jump);
        Intent jump = Start.next(result);
        // The launch mode brings the open main window forward with the jump (onNewIntent).
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(jump.getComponent(), 0).launchMode);
        // newIntent hands the jump to the existing window, as the system would for singleTask, so
        // onNewIntent's tab switch is what gets tested.
        window.newIntent(jump);
        Start.idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_product)).isChecked());
        // The jump selects pager index 2 of the product tab.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void newerVersionIsOfferedOnceAndMayWait() {
        StubServer s = Start.fresh();
        // A bestVersion of "3.0.0" on the server makes the app offer an update.
        s.data.getAsJsonObject("app_version").addProperty("bestVersion", "3.0.0");
        MainActivity main = Start.main();
        TestServer.await(() -> TestServer.dialogWith(R.id.tv_info) != null);
        Dialog update = TestServer.dialogWith(R.id.tv_info);
        assertEquals("发现新版本！每一次的更新，都是宝宝的诚意。^_^|下载更新包|一会再说",
                texts(update.findViewById(R.id.tv_info).getRootView()).replaceFirst("^版本更新\\|", ""));
        tap(update.findViewById(R.id.btn_right));
        assertFalse(update.isShowing());
        // Choosing to wait stores firstTime "1", which marks the offer as already made.
        assertEquals("1", pref("firstTime"));
    }

    @Test
    public void allowingInstallsInSettingsStartsTheUpdateDownload() {
        StubServer s = Start.fresh();
        s.data.getAsJsonObject("app_version").addProperty("bestVersion", "3.0.0");
        MainActivity main = Start.main();
        TestServer.await(() -> TestServer.dialogWith(R.id.tv_info) != null);
        // an earlier test in the run may have allowed installs
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        tap(TestServer.dialogWith(R.id.tv_info).findViewById(R.id.btn_left));
        // With installs not allowed, download opens the system setting for unknown sources and
        // waits for its result.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result code is RESULT_CANCELED, yet the download starts, because what counts is the
        // install permission now granted.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Start.idle();
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        // Exactly one download request reached the DownloadManager.
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void newestVersionOffersNothing() {
        Start.fresh();
        Start.main();
        TestServer.settle(500);
        assertNull(TestServer.dialogWith(R.id.tv_info));
        // firstTime stays empty when no dialog was offered.
        assertEquals("", pref("firstTime"));
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() {
        StubServer s = Start.fresh();
        // A min_version of "3.0.0" turns the offer into a forced update with a single button.
        s.data.getAsJsonObject("app_version").addProperty("min_version", "3.0.0");
        Start.main();
        TestServer.await(() -> TestServer.dialogWith(R.id.tv_info) != null);
        Dialog update = TestServer.dialogWith(R.id.tv_info);
        assertEquals("版本不可用!为保障您的账户安全,请及时下载新版本.", ((android.widget.TextView) update.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("马上更新", ((android.widget.TextView) update.findViewById(R.id.btn_right)).getText().toString());
        // Back doesn't close it.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key down and key up are sent, because a dialog may close on either one.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
    }

    @Test
    public void lockedAccountIsSignedOut() {
        StubServer s = Start.signedIn();
        put("ifset", "0");
        // With a stored ifset "0", a server account_lock "1" signs the user out at start and shows
        // a toast.
        s.find("users", "bao_user_id", Start.USER).addProperty("account_lock", "1");
        Robolectric.setupActivity(MainActivity.class);
        TestServer.await(() -> "3".equals(pref("is_login")));
        assertEquals("账户已锁定，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackWithAGestureLockAsksForIt() {
        Start.signedIn();
        put("ifset", "0");
        put("is_login", "0");
        // is_login "0" with ifset and ifexit "0" makes the start ask for the gesture lock for a
        // result, and is_login stays "0".
        put("ifexit", "0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestServer.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals("lorbenex.app.android.ui.activity.VerificationPasswordActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("0", pref("is_login"));
    }

    /** A quick finger swipe from right to left across the guide. */
    private static void swipeLeft(View v) {
        // Moves left from x 900 to 200 at a fixed y within 60 ms, a 700-pixel fling fast enough to
        // turn one page.
        long t = SystemClock.uptimeMillis();
        float y = 400;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, y, 0));
        // Two seconds of virtual time let the scroll settle on the next page before the button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
