/*
 * Checks the points task list and the task detail screen against the stub server: which of the
 * eight tasks show as done, rewarded or undone, how a reward is claimed, and where an undone
 * task's button leads. Each test first seeds the signed-in user's record or related tables,
 * because task states are worked out from that server data when the screen asks for it. openTask
 * builds the detail screen for one task type and waits until its title is filled, so the state and
 * the button are loaded before anything is tapped.
 */
package lorbenex.app.android.points;

import static lorbenex.app.android.points.PointsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.EmailboxActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.IntegralTaskActivity2;
import lorbenex.app.android.ui.activity.IntegralTaskDetailActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.TeachVideoWebActivity;
import stubserver.StubServer;

/** The task list, each task's state, claiming a reward and the way to complete a task. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * A non-empty title signals that the task reply has been applied; the pause then spaces the
     * caller's next tap from the screen's opening.
     */
    private static IntegralTaskDetailActivity openTask(String type) {
        Intent intent = new Intent().putExtra("type", type);
        IntegralTaskDetailActivity a = Robolectric.buildActivity(IntegralTaskDetailActivity.class, intent).setup().get();
        TestServer.await(() -> !((TextView) a.findViewById(R.id.tv_title)).getText().toString().isEmpty());
        TestServer.pauseBetweenTaps();
        return a;
    }

    private static Button button(IntegralTaskDetailActivity a) {
        return a.findViewById(R.id.btn_finish);
    }

    @Test
    public void theListShowsEachTasksStateAndARowOpensItsDetail() {
        JsonObject user = PointsTestSupport.signedInUser(0);
        // A sign date of today marks the daily sign-in task as done.
        user.addProperty("sign_date", LocalDate.now().toString());
        PointsTestSupport.invested(user);
        JsonArray rewarded = new JsonArray();
        // Rewarded ids are task types: type 4 is the first-investment row at index 3, so a row's
        // type is its index plus one.
        rewarded.add("4");
        user.add("rewarded_tasks", rewarded);

        IntegralTaskActivity2 a = Robolectric.setupActivity(IntegralTaskActivity2.class);
        ListView list = a.findViewById(R.id.lv_task);
        TestServer.await(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        assertEquals(8, rows.size());
        assertEquals("每日签到|每天签到一次即可领取奖励|已完成", rows.get(0));
        assertEquals("首次投资|完成第一笔投资|已领奖", rows.get(3));
        assertEquals("绑定邮箱|绑定并验证您的邮箱|未完成", rows.get(6));

        // Clicking row 6 passes its type, 7, to the detail screen.
        list.getAdapter().getView(6, null, list).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("type"));
    }

    @Test
    public void tasksAreDoneByWhatTheUserDid() {
        JsonObject user = PointsTestSupport.signedInUser(0);
        StubServer s = PointsTestSupport.server;
        // There are two top-up claims, of 500 and 600, but only the 500 is confirmed; the first
        // top-up counts as done, while the 1000 total is not reached because the pending 600 is
        // not counted.
        PointsTestSupport.claimedTopUp(user, "1", "500");
        PointsTestSupport.claimedTopUp(user, "2", "600");
        PointsTestSupport.confirmTopUp("1");
        // An investment that carries a jiaxi_rate is what marks the red-packet task as done.
        PointsTestSupport.invested(user).addProperty("jiaxi_rate", "1");
        JsonObject friend = new JsonObject();
        friend.addProperty("bao_user_id", "p2");
        // A referral equal to the user's mobile makes p2 an invited friend.
        friend.addProperty("referral", "13812345678");
        s.table("users").add(friend);
        // Playing video 3 on the teaching video screen completes the watch task; waiting for
        // play_count to reach 58 makes sure the server has recorded the play before the list is
        // read.
        Intent play = new Intent().putExtra("url", s.baseUrl() + "detail?id=3").putExtra("viedo_id", "3");
        Robolectric.buildActivity(TeachVideoWebActivity.class, play).setup();
        TestServer.await(() -> s.find("videos", "id", "3").get("play_count").getAsInt() == 58);

        IntegralTaskActivity2 a = Robolectric.setupActivity(IntegralTaskActivity2.class);
        ListView list = a.findViewById(R.id.lv_task);
        TestServer.await(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        assertEquals("首次充值|完成实名认证并首次充值|已完成", rows.get(1));
        assertEquals("累计充值|累计充值满1000元|未完成", rows.get(2));
        assertEquals("使用红包|投资时使用一个红包|已完成", rows.get(4));
        assertEquals("观看视频|观看一个理财视频|已完成", rows.get(5));
        assertEquals("邀请好友|成功邀请一位好友注册|已完成", rows.get(7));
    }

    @Test
    public void claimingADoneTasksRewardAddsItsPointsOnce() {
        // Starts at 100 points, so the claim's 5 points give 105.
        JsonObject user = PointsTestSupport.signedInUser(100);
        user.addProperty("sign_date", LocalDate.now().toString());
        IntegralTaskDetailActivity a = openTask("1");
        assertEquals("每日签到", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_jifen)).getText().toString());
        // Progress reads done/required, here 1/1.
        assertEquals("1/1", ((TextView) a.findViewById(R.id.tv_jindu)).getText().toString());
        assertEquals("领取奖励", button(a).getText().toString());

        button(a).performClick();
        TestServer.await(() -> "已领奖".equals(button(a).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("领取成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("每日签到领取奖励5积分", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // 100 + 5 = 105, written onto the same record the test holds.
        assertEquals(105, user.get("integeral").getAsLong());
        // Confirming the dialog closes the detail screen.
        dialog.findViewById(R.id.tv_good).performClick();
        assertTrue(a.isFinishing());

        // A fresh screen for the same task reads the claimed state back from the server.
        IntegralTaskDetailActivity again = openTask("1");
        assertEquals("已领奖", button(again).getText().toString());
    }

    @Test
    public void aClaimTheServerNoLongerAllowsShowsWhy() {
        JsonObject user = PointsTestSupport.signedInUser(0);
        user.addProperty("sign_date", LocalDate.now().toString());
        IntegralTaskDetailActivity a = openTask("1");
        JsonArray rewarded = new JsonArray();
        // Daily rewards are keyed by type and date (1@today), so the server treats today's claim
        // as taken even though the open screen still offers it.
        rewarded.add("1@" + LocalDate.now());
        user.add("rewarded_tasks", rewarded);
        button(a).performClick();
        TestServer.await(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));

        // With both the claim and the sign date removed, the server now reports the task as
        // undone, and the button follows.
        user.remove("rewarded_tasks");
        user.remove("sign_date");
        TestServer.pauseBetweenTaps();
        button(a).performClick();
        TestServer.await(() -> "未完成".equals(button(a).getText().toString()));
        // Neither refused claim added any points.
        assertEquals(0, user.get("integeral").getAsLong());
    }

    @Test
    public void anUndoneTasksButtonLeadsToTheScreenThatCompletesIt() {
        PointsTestSupport.signedInUser(0);
        // Each case holds a task type, the screen its undone button opens, and an optional extra
        // name with its expected value.
        Object[][] cases = {
            {"1", IntegralManageActivity.class, "findPage", "1"},
            {"7", EmailboxActivity.class, "auth_email", "0"},
            {"8", RecommendActivity.class, null, null},
        };
        for (Object[] c : cases) {
            IntegralTaskDetailActivity a = openTask((String) c[0]);
            button(a).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[3], next.getStringExtra((String) c[2]));
            }
        }
    }

    @Test
    public void withoutATaskTypeNothingIsAskedAndTheUserIsToldToRetry() {
        PointsTestSupport.signedInUser(0);
        // Built with no intent extras, so there is no task type to ask about.
        IntegralTaskDetailActivity a = Robolectric.setupActivity(IntegralTaskDetailActivity.class);
        assertEquals(a.getString(R.string.please_try_again_later), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
