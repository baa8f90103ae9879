/*
 * Tests the platform-announcement screens against a server built fresh by ContentTestSupport. One
 * test covers the list and its type menu, which swaps the list between platform and repayment
 * notices and opens a notice's detail. Others cover the detail screen's WebView address and the
 * page the server returns for it, and keyword search with its empty state. The last covers the
 * home-ticker news page. Rows are compared as their TextViews joined by "|", which is how
 * ContentTestSupport.rows reads them.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.content.ContentTestSupport.count;
import static lorbenex.app.android.content.ContentTestSupport.page;
import static lorbenex.app.android.content.ContentTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import lorbenex.app.android.ui.activity.GongGaoDetailActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;
import lorbenex.app.android.ui.activity.SearchNewsActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/** Platform announcements: the list and its type menu, a notice's page, search, the news page. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    /**
     * Signed in, the list shows three platform notices, newest first, each row shown as
     * title|time.
     */
    @Test
    public void listShowsNewestPlatformNoticesAndTheMenuSwitchesToRepaymentNotices() {
        ContentTestSupport.signedIn();
        PlatformAnnouncementActivity a = Robolectric.setupActivity(PlatformAnnouncementActivity.class);
        ListView list = a.findViewById(R.id.lvMyList);
        TestServer.await(() -> count(list) == 3);
        assertEquals("平台公告", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
        assertEquals("新版客户端上线公告|2026-12-10 15:00", rows(list).get(0));
        assertEquals("关于平台系统升级的公告|2026-12-01 09:00", rows(list).get(2));

        // Tapping the title bar opens the type menu as a PopupWindow and shows the shade behind
        // it.
        a.findViewById(R.id.top).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llShade).getVisibility());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = menu.getContentView().findViewById(R.id.lvAllCategory);
        assertEquals(List.of("平台公告", "还款公告"), rows(types));
        // Position 1 is the repayment type, which reloads the list with two notices and hides the
        // shade again.
        types.performItemClick(null, 1, 1);
        TestServer.await(() -> count(list) == 2);
        assertEquals("还款公告", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llShade).getVisibility());
        assertTrue(rows(list).get(0).startsWith("稳盈宝第3期提前还款公告"));

        // Tapping the second row's view starts the detail screen with that notice's id passed as a
        // String extra.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlatformAnnouncementDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("news_id"));
    }

    @Test
    public void detailShowsTheNoticePageTitledByTheChosenType() throws Exception {
        ContentTestSupport.signedIn();
        // The detail title follows the type stored in preferences rather than anything in the
        // intent, so "3" gives the repayment-notice title.
        SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), "ntype", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformAnnouncementDetailActivity.class)
                .putExtra("news_id", "4");
        PlatformAnnouncementDetailActivity a = Robolectric.buildActivity(PlatformAnnouncementDetailActivity.class, intent)
                .setup().get();
        assertEquals("还款公告详情", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        // The notice id goes into the detail address as its id parameter.
        assertEquals(YxbaoUrl.public_url + "mobile/detail?id=4", url);
        // page() fetches the same address over HTTP, which checks that the server really serves
        // the notice body there.
        assertTrue(page(url).contains("优选宝第12期已于今日完成还款"));

        // Without a notice id nothing is loaded.
        PlatformAnnouncementDetailActivity empty = Robolectric.setupActivity(PlatformAnnouncementDetailActivity.class);
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsTheNewsScreensNoticesByTypedWordAndShowsTheEmptyStateOtherwise() {
        // Search is tested signed out.
        ContentTestSupport.signedOut();
        SearchNewsActivity a = Robolectric.setupActivity(SearchNewsActivity.class);
        EditText word = a.findViewById(R.id.etSearch);
        PullToRefreshListView list = a.findViewById(R.id.lvList);

        // A tap with an empty word only shows a toast.
        a.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // A single character that appears in several titles matches three notices. Rows here are
        // title|date, without a time.
        word.setText("期");
        a.findViewById(R.id.tvSearch).performClick();
        TestServer.await(() -> count(list.getRefreshableView()) == 3);
        assertEquals("稳盈宝第7期还款公告|2026-11-28", rows(list.getRefreshableView()).get(2));
        assertEquals(View.VISIBLE, list.getVisibility());

        // With no match the list is hidden, the no-data view is shown, and the old rows are
        // cleared.
        word.setText("不存在的公告");
        a.findViewById(R.id.tvSearch).performClick();
        TestServer.await(() -> a.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, count(list.getRefreshableView()));
    }

    @Test
    public void newsPageOfTheHomeTickerLoadsTheNotice() throws Exception {
        // This screen reads its id from "new_id", not "news_id" as the detail screen does.
        ContentTestSupport.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GongGaoDetailActivity.class)
                .putExtra("new_id", "1");
        GongGaoDetailActivity a = Robolectric.buildActivity(GongGaoDetailActivity.class, intent).setup().get();
        assertEquals("公告详情", ((TextView) a.findViewById(R.id.tvtop)).getText().toString());
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        // The address may carry other query parameters, so only its start and the id are checked.
        assertTrue(url, url.startsWith(YxbaoUrl.public_url + "getYxbnewsdetail?") && url.contains("new_id=1"));
        assertTrue(page(url).contains("关于平台系统升级的公告"));
    }
}
