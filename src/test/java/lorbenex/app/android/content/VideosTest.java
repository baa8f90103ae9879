/*
 * Exercises the teaching-video screens against a stub server: the list, search by class or typed
 * word, the player screen with related videos, comments, replies and likes, and the web pages for
 * non-player videos and a video's introduction. Each test sets sign-in state through
 * ContentTestSupport, opens a screen with Robolectric and waits on asynchronous loads by polling
 * views or the latest toast. It then checks rows as joined texts, the intents a tap starts, and
 * the rows the stub server has stored. Signed-out cases expect account-only taps to start the
 * sign-in screen; the signed-in case walks the whole comment and like cycle.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.TestServer.pauseBetweenTaps;
import static lorbenex.app.android.content.ContentTestSupport.count;
import static lorbenex.app.android.content.ContentTestSupport.items;
import static lorbenex.app.android.content.ContentTestSupport.page;
import static lorbenex.app.android.content.ContentTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.activity.TeachVideoSearchActivity;
import lorbenex.app.android.ui.activity.TeachVideoWebActivity;
import lorbenex.app.android.ui.activity.YouKuVideoDetailActivity;
import lorbenex.app.android.ui.activity.YoukuMoreWebViewActivity;
import lorbenex.app.android.utils.YxbaoUrl;
import stubserver.StubServer;

/** Teaching videos: list, search, the player screen with its comments and likes, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Builds the player screen's intent with the id and app_url extras it reads; the app_url given
     * is the one the list passes for video 1, so a direct launch matches a launch from the list.
     */
    private static Intent detail(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), YouKuVideoDetailActivity.class)
                .putExtra("id", id).putExtra("app_url", "XMzk0MDAwMDAwMQ==");
    }

    @Test
    public void listOpensPlayerVideosInThePlayerAndOthersAsACountedWebPage() {
        // The list needs no account, so the signed-out stub is enough.
        StubServer s = ContentTestSupport.signedOut();
        TeachVideoActivity a = Robolectric.setupActivity(TeachVideoActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_teach)).getRefreshableView();
        // Three videos are seeded and rows arrive asynchronously; rows() joins a row's texts with
        // a bar, giving title|play count.
        TestServer.await(() -> count(list) == 3);
        assertEquals("理财视频", ((TextView) a.findViewById(R.id.tv_commontitle)).getText().toString());
        assertEquals("第一期：什么是复利|128次播放", rows(list).get(0));

        // The click goes to the row view the adapter returns, so the start comes from a listener
        // set on that row.
        items(list).getView(0, null, list).performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(YouKuVideoDetailActivity.class.getName(), player.getComponent().getClassName());
        // The first row is a player video, so its id and app_url go to the player screen as
        // extras.
        assertEquals("1", player.getStringExtra("id"));
        assertEquals("XMzk0MDAwMDAwMQ==", player.getStringExtra("app_url"));

        // The third row is not a player video and opens as a web page instead.
        items(list).getView(2, null, list).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(TeachVideoWebActivity.class.getName(), web.getComponent().getClassName());
        TeachVideoWebActivity w = Robolectric.buildActivity(TeachVideoWebActivity.class, web).setup().get();
        assertEquals(YxbaoUrl.public_url + "detail?id=3", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        // The seeded play count for video 3 is 57, as the player screen shows, so reaching 58
        // means opening the web page counted exactly one play.
        TestServer.await(() -> s.find("videos", "id", "3").get("play_count").getAsInt() == 58);

        // tv_search on the list screen opens the search screen.
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(TeachVideoSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByClassOrTypedWord() {
        ContentTestSupport.signedOut();
        TeachVideoSearchActivity a = Robolectric.setupActivity(TeachVideoSearchActivity.class);
        ListView classes = a.findViewById(R.id.lv_search);
        ListView results = ((PullToRefreshListView) a.findViewById(R.id.lv_teach)).getRefreshableView();
        // The class list loads three classes, read here as plain labels.
        TestServer.await(() -> count(classes) == 3);
        assertEquals(List.of("理财入门", "基金", "风险控制"), rows(classes));

        // Position 1 picks the second class, which holds one video; after this pick the search
        // button's text switches to 取消.
        classes.performItemClick(null, 1, 1);
        TestServer.await(() -> count(results) == 1);
        assertEquals("第二期：基金定投怎么做|96次播放", rows(results).get(0));
        assertEquals("取消", ((TextView) a.findViewById(R.id.tv_search)).getText().toString());

        ((EditText) a.findViewById(R.id.et_search)).setText("没有这个视频");
        // With a word typed, the same button runs the search; nothing matches, so the empty layout
        // shows its text and the result list is hidden.
        a.findViewById(R.id.tv_search).performClick();
        TestServer.await(() -> a.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) a.findViewById(R.id.tv_noData)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.lv_teach).getVisibility());
    }

    @Test
    public void playerShowsTheVideoAndSignedOutCommentingAsksForSignIn() throws Exception {
        ContentTestSupport.signedOut();
        // Video 1 is opened directly, without going through the list.
        YouKuVideoDetailActivity a = Robolectric.buildActivity(YouKuVideoDetailActivity.class, detail("1")).setup().get();
        TextView title = a.findViewById(R.id.tv_huTitle);
        // The detail arrives asynchronously, so a non-empty title is awaited; the play count shows
        // bare, without the list's suffix, and the related list holds the other two videos.
        TestServer.await(() -> title.getText().length() > 0);
        assertEquals("第一期：什么是复利", title.getText().toString());
        assertEquals("128", ((TextView) a.findViewById(R.id.tv_huPlayTimes)).getText().toString());
        assertEquals(List.of("第二期：基金定投怎么做|96次播放", "第三期：如何识别理财风险|57次播放"),
                rows((ListView) a.findViewById(R.id.lv_moreVideo)));

        pauseBetweenTaps();
        // The first tap on rl_pinglun opens the comment window and loads comments even when signed
        // out.
        a.findViewById(R.id.rl_pinglun).performClick();
        ListView comments = a.findViewById(R.id.lv_pinglun);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ping_window).getVisibility());
        TestServer.await(() -> count(comments) == 1);
        // texts() joins a comment row's texts: masked name, like count, time and content; the
        // nested lv_huifu list holds the reply.
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("王**|1|2026-11-02 10:00|讲得很清楚，受益匪浅。", TestServer.texts(row));
        assertEquals(List.of("小优回复|2026-11-02 12:00|感谢支持，下期更精彩！"), rows((ListView) row.findViewById(R.id.lv_huifu)));

        pauseBetweenTaps();
        // A second tap asks to write a comment, and signed out that, like the like button, starts
        // the sign-in screen.
        a.findViewById(R.id.rl_pinglun).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.rl_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The more-detail link opens a web screen loading this id's introduction page; page()
        // fetches that url from the stub so its text can be checked.
        a.findViewById(R.id.tv_moreDetail).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        YoukuMoreWebViewActivity m = Robolectric.buildActivity(YoukuMoreWebViewActivity.class, more).setup().get();
        String url = shadowOf((WebView) m.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(YxbaoUrl.public_url + "detail_introduce?id=1", url);
        assertTrue(page(url).contains("本期讲解复利的原理"));
    }

    @Test
    public void unknownVideoShowsTheServerWordAndNoDetail() {
        ContentTestSupport.signedOut();
        // Id 99 is not seeded, so the server's error message appears as a toast and the title
        // stays empty.
        YouKuVideoDetailActivity a = Robolectric.buildActivity(YouKuVideoDetailActivity.class, detail("99")).setup().get();
        TestServer.await(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) a.findViewById(R.id.tv_huTitle)).getText().toString());
    }

    @Test
    public void signedInUserCommentsOnceAndLikes() {
        StubServer s = ContentTestSupport.signedIn();
        YouKuVideoDetailActivity a = Robolectric.buildActivity(YouKuVideoDetailActivity.class, detail("1")).setup().get();
        ListView comments = a.findViewById(R.id.lv_pinglun);
        pauseBetweenTaps();
        // The first tap shows the window and the existing comment; the second, since this user has
        // not commented yet, shows the input box.
        a.findViewById(R.id.rl_pinglun).performClick();
        TestServer.await(() -> count(comments) == 1);
        pauseBetweenTaps();
        a.findViewById(R.id.rl_pinglun).performClick();
        TestServer.await(() -> a.findViewById(R.id.rl_addCommon).getVisibility() == View.VISIBLE);

        pauseBetweenTaps();
        // Sending with an empty box is refused with a toast.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_addCommon)).setText("复利真神奇");
        pauseBetweenTaps();
        a.findViewById(R.id.btn_send).performClick();
        TestServer.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject mine = null;
        // The comments table is scanned for the signed-in user's row to check the stored content
        // and the real name stored with it.
        for (JsonElement e : s.table("comments")) {
            if ("10001".equals(e.getAsJsonObject().get("bao_user_id").getAsString())) {
                mine = e.getAsJsonObject();
            }
        }
        assertEquals("复利真神奇", mine.get("comment_content").getAsString());
        assertEquals("张三", mine.get("name_real").getAsString());
        // A successful send clears the input.
        assertEquals("", ((EditText) a.findViewById(R.id.et_addCommon)).getText().toString());

        View row = comments.getAdapter().getView(0, null, comments);
        pauseBetweenTaps();
        // Liking raises the row's count from 1 to 2 at once, and the stub then holds two likes:
        // the one already there and this one.
        row.findViewById(R.id.rl_zan).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_click_zan)).getText().toString());
        TestServer.await(() -> s.table("comment_likes").size() == 2);
        // Bound again, the row shows the like; tapping it takes the like back.
        View again = comments.getAdapter().getView(0, null, comments);
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_click_zan)).getText().toString());
        pauseBetweenTaps();
        again.findViewById(R.id.rl_zan).performClick();
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_click_zan)).getText().toString());
        TestServer.await(() -> s.table("comment_likes").size() == 1);

        // Asking to comment again: the server knows this user has commented on this video.
        pauseBetweenTaps();
        a.findViewById(R.id.rl_pinglun).performClick();
        TestServer.await(() -> "亲，您已经评论过喽！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
