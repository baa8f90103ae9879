package lorbenex.app.android.content;

import static lorbenex.app.android.content.ContentTestSupport.count;
import static lorbenex.app.android.content.ContentTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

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
import stubserver.StubServer;

/** In-site messages: unread until opened or all marked read, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void unreadMessageStaysUnreadUntilOpened() {
        StubServer s = ContentTestSupport.signedIn();
        ActivityController<MessageInfosActivity> c = Robolectric.buildActivity(MessageInfosActivity.class).setup();
        MessageInfosActivity a = c.get();
        ListView list = a.findViewById(R.id.lvMyCoupon);
        TestServer.await(() -> count(list) == 3);
        assertEquals("站内信", ((TextView) a.findViewById(R.id.tvTop)).getText().toString());
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("回款提醒|未读"));
        assertTrue(rows(list).get(2), rows(list).get(2).startsWith("注册成功|已读"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageInfoDetailActivity.class.getName(), open.getComponent().getClassName());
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
        assertEquals(a.getResources().getColor(R.color.font_color_ff7c00), readAll.getCurrentTextColor());

        TestServer.pauseBetweenTaps();
        readAll.performClick();
        TestServer.await(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> readAll.getCurrentTextColor() == a.getResources().getColor(R.color.bg_color_cccccc));
        for (String row : rows(list)) {
            assertTrue(row, row.contains("|已读|"));
        }
        assertEquals("1", s.find("messages", "id", "2").get("isread").getAsString());
    }

    @Test
    public void anotherUsersMessageIsRefused() {
        StubServer s = ContentTestSupport.signedIn();
        s.table("messages").add(JsonParser.parseString(
                "{\"id\":\"9\",\"bao_user_id\":\"10002\",\"title\":\"别人的\",\"content\":\"x\",\"create_date\":\"\",\"isread\":\"0\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageInfoDetailActivity.class)
                .putExtra("expeienceid", "9");
        MessageInfoDetailActivity d = Robolectric.buildActivity(MessageInfoDetailActivity.class, intent).setup().get();
        TestServer.await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0", s.find("messages", "id", "9").get("isread").getAsString());
    }

    @Test
    public void messageCentreLeadsToMessagesAndAnnouncements() {
        ContentTestSupport.signedIn();
        MessageInfoActivity a = Robolectric.setupActivity(MessageInfoActivity.class);
        ListView list = a.findViewById(R.id.lv_parentlistview);
        TestServer.await(() -> count(list) == 2);
        assertEquals(List.of("站内信", "平台公告"), rows(list));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(MessageInfosActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(PlatformAnnouncementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
