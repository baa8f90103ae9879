/*
 * Drives the points account screen, IntegralManageActivity, against the stub server from
 * PointsTestSupport: balance, daily sign-in and the flow list under it, the links to the rules and
 * tasks pages, and paging the flow by pulling up. Loading is asynchronous, and the screen loads
 * its first page on create and again on resume, so the tests wait for a visible result rather than
 * reading at once. Point totals are checked both on screen and on the server's user record.
 */
package lorbenex.app.android.points;

import static lorbenex.app.android.points.PointsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.IntegralRuleActivity;
import lorbenex.app.android.ui.activity.IntegralTaskActivity2;

/** The points account — balance, daily sign-in and its flow, the rules page. */
@RunWith(RobolectricTestRunner.class)
public class PointsAccountTest {

    private static String text(IntegralManageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInAddsTheDaysPointsOnceAndShowsThemInTheFlow() {
        // Worked numbers: 500 points plus the day's 10 gives 510.
        JsonObject user = PointsTestSupport.signedInUser(500);
        IntegralManageActivity a = Robolectric.setupActivity(IntegralManageActivity.class);
        TestServer.await(() -> text(a, R.id.tv_integral).equals("500"));
        // Before signing in the button reads as a sign-in label; afterwards it shows the points
        // gained, "+10", and the day count "1天".
        assertEquals("签到", text(a, R.id.tv_qiandao));

        a.findViewById(R.id.rl_signIn).performClick();
        // The page's second first load (on resume) may be answered after the sign-in, before its toast.
        TestServer.await(() -> "签到成功，获得10积分".equals(ShadowToast.getTextOfLatestToast())
                && text(a, R.id.tv_integral).equals("510"));
        assertEquals("+10", text(a, R.id.tv_qiandao));
        assertEquals("1天", text(a, R.id.tv_day));
        // The flow's first row is the new sign-in entry.
        assertTrue(rows((ListView) a.findViewById(R.id.lvMyList)).get(0).startsWith("每日签到 +10积分"));
        assertEquals(510, user.get("integeral").getAsLong());
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedWithTheServersMessage() {
        JsonObject user = PointsTestSupport.signedInUser(0);
        // Two screens for the same user both load before either signs in, so the second still
        // offers sign-in, and its refusal can only come from the server.
        IntegralManageActivity first = Robolectric.setupActivity(IntegralManageActivity.class);
        IntegralManageActivity second = Robolectric.setupActivity(IntegralManageActivity.class);
        TestServer.await(() -> text(second, R.id.tv_integral).equals("0"));

        first.findViewById(R.id.rl_signIn).performClick();
        TestServer.await(() -> "签到成功，获得10积分".equals(ShadowToast.getTextOfLatestToast()));
        second.findViewById(R.id.rl_signIn).performClick();
        TestServer.await(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first sign-in counted: 0 + 10.
        assertEquals(10, user.get("integeral").getAsLong());
    }

    @Test
    public void rulesAndTasksOpenFromThePage() {
        PointsTestSupport.signedInUser(0);
        IntegralManageActivity a = Robolectric.setupActivity(IntegralManageActivity.class);
        // Pauses so the first tap on the screen registers.
        TestServer.pauseBetweenTaps();
        a.findViewById(R.id.tv_rule).performClick();
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page is built from the started intent to check its title.
        IntegralRuleActivity page = Robolectric.buildActivity(IntegralRuleActivity.class, rules).setup().get();
        assertEquals("积分规则", ((TextView) page.findViewById(R.id.head_title)).getText().toString());

        a.findViewById(R.id.ll_integralTask).performClick();
        assertEquals(IntegralTaskActivity2.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromATaskTheTaskEntryOnlyGoesBack() {
        PointsTestSupport.signedInUser(0);
        // "findPage" set to "1" marks the screen as opened from a task.
        Intent fromTask = new Intent().putExtra("findPage", "1");
        IntegralManageActivity a = Robolectric.buildActivity(IntegralManageActivity.class, fromTask).setup().get();
        a.findViewById(R.id.ll_integralTask).performClick();
        // The task entry then closes this screen instead of starting the tasks page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pullingUpLoadsTheNextPageOfTheFlow() {
        PointsTestSupport.signedInUser(0);
        // Twelve rows for the user, two more than the first page shows, so a second page holds the
        // last two.
        for (int i = 1; i <= 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(i));
            row.addProperty("bao_user_id", "p1");
            row.addProperty("type_name", "任务奖励" + i);
            row.addProperty("create_time", "2026-01-01 10:00:00");
            PointsTestSupport.server.table("int_flow").add(row);
        }
        // The screen asks for page 1 on create and again on resume; each answer sets a new adapter.
        // Both are let in before the pull, since a late one would replace the appended page.
        ActivityController<IntegralManageActivity> screen = Robolectric.buildActivity(IntegralManageActivity.class).create();
        IntegralManageActivity a = screen.get();
        ListView list = a.findViewById(R.id.lvMyList);
        // The first answer shows 10 rows, the page size.
        TestServer.await(() -> rows(list).size() == 10);
        android.widget.ListAdapter first = list.getAdapter();
        screen.start().postCreate(null).resume().visible();
        TestServer.await(() -> list.getAdapter() != first);
        // Rows come back newest id first, 12 down to 1.
        assertTrue(rows(list).get(0).startsWith("任务奖励12|"));
        // A frame passes, so the scroll view is laid out with the loaded rows before scrolling.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        PullToRefreshScrollView sv = a.findViewById(R.id.sv);
        // Scrolls to the bottom of the scroll view's content; a pull-up only loads more from
        // there.
        sv.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
        long t = SystemClock.uptimeMillis();
        // A finger held at x 100 moves from y 400 to 100, an upward drag of 300 px over 150 ms,
        // which the refresh view reads as a pull-up.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        // The second page appends the last two rows to the ten, ending with id 1 at index 11.
        TestServer.await(() -> rows(list).size() == 12);
        assertTrue(rows(list).get(11).startsWith("任务奖励1|"));
    }
}
