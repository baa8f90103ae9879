/*
 * Tests HomeBannerDetailActivity, which shows a banner's page in a WebView, and HomeBannerAdapter,
 * which opens banners from the home pager. banner() builds an intent that always points at
 * topic?id=7. The signed-in and signed-out tests check the loaded address, the page the server
 * returns for it, and what happens when a link is followed: a buy link leaves for MainActivity,
 * while any other link loads in place. The last test feeds the adapter two banner records and taps
 * the views it creates.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.content.ContentTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.bean.HomeBannerBean;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.adapter.HomeBannerAdapter;
import lorbenex.app.android.utils.YxbaoUrl;

/** Banner pages: the stand-in server's page in a WebView, its buy link, and the home banners' taps. */
@RunWith(RobolectricTestRunner.class)
public class BannerPagesTest {

    /**
     * Every intent points at the same topic page, and only join_id and id differ between tests.
     */
    private static Intent banner(String id, boolean joinId) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeBannerDetailActivity.class)
                .putExtra("banner_url", YxbaoUrl.public_url + "topic?id=7").putExtra("join_id", joinId).putExtra("id", id);
    }

    @Test
    public void signedInPageNamesTheUserAndItsBuyLinkLeadsToTheMallTab() throws Exception {
        ContentTestSupport.signedIn();
        // The expected titles keep their trailing space exactly, as the screen shows them.
        HomeBannerDetailActivity a = Robolectric.buildActivity(HomeBannerDetailActivity.class, banner("12", true)).setup().get();
        assertEquals("新闻详情 ", ((TextView) a.findViewById(R.id.tvTop)).getText().toString());
        WebView web = a.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // When signed in with join_id set, the user id is appended after a "/" to the banner
        // address.
        assertEquals(YxbaoUrl.public_url + "topic?id=7/" + ContentTestSupport.USER, url);
        String html = page(url);
        // The page greets the user by name and contains the buy link that the next step follows.
        assertTrue(html, html.contains("张三，欢迎参加本期活动") && html.contains(YxbaoUrl.public_url + "buy_right_now"));

        // Calling the WebViewClient directly plays the part of the user tapping the buy link in
        // the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YxbaoUrl.public_url + "buy_right_now");
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // jifenJump "1" asks MainActivity for the mall tab, and the banner screen closes itself.
        assertEquals("1", main.getStringExtra("jifenJump"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedOutPageKeepsTheAddressAndOtherLinksStayInside() {
        ContentTestSupport.signedOut();
        HomeBannerDetailActivity a = Robolectric.buildActivity(HomeBannerDetailActivity.class, banner("a1", true)).setup().get();
        assertEquals("专题详情 ", ((TextView) a.findViewById(R.id.tvTop)).getText().toString());
        WebView web = a.findViewById(R.id.webview);
        // Signed out, the address is loaded unchanged with no user id appended.
        assertEquals(YxbaoUrl.public_url + "topic?id=7", shadowOf(web).getLastLoadedUrl());
        // Any link other than the buy link loads in the same WebView and starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YxbaoUrl.public_url + "topic?id=8");
        assertEquals(YxbaoUrl.public_url + "topic?id=8", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void homeBannerTapOpensItsPageOrTheVideosOverTheMainScreen() {
        ContentTestSupport.signedOut();
        // One banner with a page address and join_id, and one flagged is_huchenglunjin with no
        // address.
        HomeBannerBean.HomeBannerData page = new HomeBannerBean.HomeBannerData();
        page.id = "5";
        page.url = YxbaoUrl.public_url + "topic?id=5";
        page.join_id = true;
        HomeBannerBean.HomeBannerData videos = new HomeBannerBean.HomeBannerData();
        videos.is_huchenglunjin = true;
        // A started banner screen serves only as the Context for the adapter and as the place
        // where its started activities are recorded.
        HomeBannerDetailActivity host = Robolectric.buildActivity(HomeBannerDetailActivity.class, banner("1", false)).setup().get();
        HomeBannerAdapter adapter = new HomeBannerAdapter(host, List.of(page, videos));
        FrameLayout pager = new FrameLayout(host);

        TestServer.pauseBetweenTaps();
        ((View) adapter.instantiateItem(pager, 2)).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeBannerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page.url, open.getStringExtra("banner_url"));
        assertTrue(open.getBooleanExtra("join_id", false));

        TestServer.pauseBetweenTaps();
        ((View) adapter.instantiateItem(pager, 3)).performClick();
        // A Set is used because the order in which the two activities start is not checked, only
        // that both start.
        Set<String> started = new HashSet<>();
        started.add(shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        started.add(shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Set.of(MainActivity.class.getName(), TeachVideoActivity.class.getName()), started);
    }
}
