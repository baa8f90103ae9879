/*
 * Tests in-site messages for the signed-in seed user, both on screen and in the server's messages
 * table. MessageInfosActivity lists messages as title|read-state rows, and its "read all" text is
 * orange while anything is unread and grey once all are read. Opening a message through
 * MessageInfoDetailActivity marks it read. The list reloads when it is resumed, which is why
 * several tests keep an ActivityController and call pause().resume(). The later tests page with
 * pullUp() and alter the server's tables between requests to check empty lists, refused pages and
 * another user's message.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.content.ContentTestSupport.count;
import static lorbenex.app.android.content.ContentTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.MessageInfoActivity;
import lorbenex.app.android.ui.activity.MessageInfoDetailActivity;
import lorbenex.app.android.ui.activity.MessageInfosActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import stubserver.StubServer;

/** In-site messages: unread until opened or all marked read, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void unreadMessageStaysUnreadUntilOpened() {
        // The returned server is kept so its messages table can be checked after the screens act.
        StubServer s = ContentTestSupport.signedIn();
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload.
        ActivityController<MessageInfosActivity> c = Robolectric.buildActivity(MessageInfosActivity.class).setup();
        MessageInfosActivity a = c.get();
        ListView list = a.findViewById(R.id.lvMyCoupon);
        TestServer.await(() -> count(list) == 3);
        assertEquals("站内信", ((TextView) a.findViewById(R.id.tvTop)).getText().toString());
        // The first row is unread and the third already read in the seed data.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("回款提醒|未读"));
        assertTrue(rows(list).get(2), rows(list).get(2).startsWith("注册成功|已读"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageInfoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the exact intent that the list started.
        MessageInfoDetailActivity d = Robolectric.buildActivity(MessageInfoDetailActivity.class, open).setup().get();
        TextView title = d.findViewById(R.id.tv_title);
        TestServer.await(() -> title.getText().length() > 0);
        assertEquals("回款提醒", title.getText().toString());
        assertEquals("优选宝第12期本息已回款至您的账户。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("站内信详情", ((TextView) d.findViewById(R.id.tv_top)).getText().toString());

        // Back on the list (it reloads when shown again) the opened one reads 已读, the other stays unread.
        c.pause().resume();
        TestServer.await(() -> rows(list).get(0).startsWith("回款提醒|已读"));
        assertTrue(rows(list).get(1).startsWith("投资成功|未读"));
        // Message id 3 is the first row, and the server now stores it as read.
        assertEquals("1", s.find("messages", "id", "3").get("isread").getAsString());
    }

    @Test
    public void markAllReadClearsEveryUnreadMessage() {
        StubServer s = ContentTestSupport.signedIn();
        MessageInfosActivity a = Robolectric.setupActivity(MessageInfosActivity.class);
        ListView list = a.findViewById(R.id.lvMyCoupon);
        TestServer.await(() -> count(list) == 3);
        TextView readAll = a.findViewById(R.id.tv_rightText);
        assertEquals(View.VISIBLE, readAll.getVisibility());
        // Orange marks that unread messages remain, and the colour turns grey once they are all
        // read.
        assertEquals(a.getResources().getColor(R.color.font_color_ff7c00), readAll.getCurrentTextColor());

        // Paused before the tap, as in the banner test.
        TestServer.pauseBetweenTaps();
        readAll.performClick();
        TestServer.await(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> readAll.getCurrentTextColor() == a.getResources().getColor(R.color.bg_color_cccccc));
        for (String row : rows(list)) {
            // Each row carries a read-state field between separators, so all of them must now read
            // 已读.
            assertTrue(row, row.contains("|已读|"));
        }
        assertEquals("1", s.find("messages", "id", "2").get("isread").getAsString());
    }

    @Test
    public void anotherUsersMessageIsRefused() {
        StubServer s = ContentTestSupport.signedIn();
        // A message owned by user 10002, opened by id through the "expeienceid" extra while 10001
        // is signed in.
        s.table("messages").add(JsonParser.parseString(
                "{\"id\":\"9\",\"bao_user_id\":\"10002\",\"title\":\"别人的\",\"content\":\"x\",\"create_date\":\"\",\"isread\":\"0\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageInfoDetailActivity.class)
                .putExtra("expeienceid", "9");
        MessageInfoDetailActivity d = Robolectric.buildActivity(MessageInfoDetailActivity.class, intent).setup().get();
        TestServer.await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused detail shows no title and leaves the message unread on the server.
        assertEquals("", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0", s.find("messages", "id", "9").get("isread").getAsString());
    }

    @Test
    public void messageCentreLeadsToMessagesAndAnnouncements() {
        ContentTestSupport.signedIn();
        MessageInfoActivity a = Robolectric.setupActivity(MessageInfoActivity.class);
        ListView list = a.findViewById(R.id.lv_parentlistview);
        // The message centre has two entries: in-site messages and platform announcements.
        TestServer.await(() -> count(list) == 2);
        assertEquals(List.of("站内信", "平台公告"), rows(list));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(MessageInfosActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(PlatformAnnouncementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scrolls to the end and drags the pull wrapper up by 300 px, as a user pulls for the next page. */
    private static void pullUp(PullToRefreshScrollView wrapper) {
        wrapper.getRefreshableView().scrollTo(0, Integer.MAX_VALUE);
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y 350 and moves through 200 to 50 over 150 ms, a 300 px upward
        // drag.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 350, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 50, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void pullingUpBeforeAFirstPageAsksForNothing() {
        ContentTestSupport.signedIn();
        // User 99999 owns no messages, so no first page arrives, and the pull must not add any
        // rows.
        SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), "bao_user_id", "99999");
        MessageInfosActivity a = Robolectric.setupActivity(MessageInfosActivity.class);
        TestServer.settle(500);
        pullUp(a.findViewById(R.id.refreshable_sv_homescroll));
        TestServer.settle(300);
        assertEquals(0, count(a.findViewById(R.id.lvMyCoupon)));
    }

    @Test
    public void messagesArrivingAfterAnEmptyListHideTheEmptyView() {
        StubServer s = ContentTestSupport.signedIn();
        // A deep copy of the seed messages is kept so they can be restored after the table is
        // emptied.
        JsonArray seed = s.table("messages").deepCopy();
        s.data.add("messages", new JsonArray());
        ActivityController<MessageInfosActivity> c = Robolectric.buildActivity(MessageInfosActivity.class).setup();
        View empty = c.get().findViewById(R.id.rlNoCoupon);
        // Both the first load and the one on resume answer before the messages come.
        TestServer.settle(1000);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The seed is restored and the list is resumed, so the reload finds three messages and
        // hides the empty view.
        s.data.add("messages", seed);
        c.pause().resume();
        TestServer.await(() -> count(c.get().findViewById(R.id.lvMyCoupon)) == 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void refusedNextPageCanBePulledAgainAndKeepsReadAllOn() {
        StubServer s = ContentTestSupport.signedIn();
        // The three seed messages are marked read, and ids 10 to 19 are added, with only 19
        // unread: 13 messages, 10 on the first page.
        for (JsonObject m : s.rows("messages")) {
            m.addProperty("isread", "1");
        }
        for (int id = 10; id < 20; id++) {
            s.table("messages").add(JsonParser.parseString("{\"id\":\"" + id + "\",\"bao_user_id\":\"10001\",\"title\":\"通知" + id
                    + "\",\"content\":\"x\",\"create_date\":\"\",\"isread\":\"" + (id == 19 ? "0" : "1") + "\"}"));
        }
        MessageInfosActivity a = Robolectric.setupActivity(MessageInfosActivity.class);
        ListView list = a.findViewById(R.id.lvMyCoupon);
        PullToRefreshScrollView pull = a.findViewById(R.id.refreshable_sv_homescroll);
        TestServer.await(() -> count(list) == 10);

        // Renaming the user on the server makes the page-2 request fail. The id is then restored
        // so a second pull can load the remaining three rows.
        JsonObject user = s.find("users", "bao_user_id", "10001");
        user.addProperty("bao_user_id", "10009");
        pullUp(pull);
        TestServer.settle(500);
        user.addProperty("bao_user_id", "10001");
        pullUp(pull);
        TestServer.await(() -> count(list) == 13);
        // Page 2 has nothing unread, but message 19 on page 1 still is.
        assertEquals(a.getResources().getColor(R.color.font_color_ff7c00),
                ((TextView) a.findViewById(R.id.tv_rightText)).getCurrentTextColor());
    }
}
