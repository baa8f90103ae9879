/*
 * Robolectric tests of the home tab. Start.main waits until the featured product's day count is
 * filled before any check. The featured product, product columns and notice line come from the
 * stub server's seed data. Some tests edit the server's product or privacy_agreed records before
 * starting a window, to reach sold-out, not-yet-open or no-consent states. Taps are judged by the
 * intent they queued or by the dialog that TestServer.dialogWith finds.
 */
package lorbenex.app.android.start;

import static lorbenex.app.android.TestServer.texts;
import static lorbenex.app.android.start.Start.next;
import static lorbenex.app.android.start.Start.nextScreen;
import static lorbenex.app.android.start.Start.pref;
import static lorbenex.app.android.start.Start.put;
import static lorbenex.app.android.start.Start.tap;
import static lorbenex.app.android.start.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import stubserver.StubServer;

/** The home tab: banners, the featured product, the product columns, the notice line, privacy. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsBannersFeaturedProductColumnsAndNotices() {
        Start.fresh();
        MainActivity main = Start.main();
        assertEquals("优选计划第35期", text(main, R.id.textView4));
        assertEquals("8.0", text(main, R.id.tv_shouyi_top));
        assertEquals("90", text(main, R.id.tv_dayNumber));
        assertEquals("天", text(main, R.id.tvDW));
        assertEquals("10", text(main, R.id.tv_money));
        assertEquals("立即购买", text(main, R.id.btn_qiang));
        // The countdown stays invisible because the seed product can be bought now; the
        // not-yet-open case below makes it visible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_time).getVisibility());
        ListView columns = main.findViewById(R.id.lvHomeList);
        assertEquals(3, columns.getAdapter().getCount());
        // texts joins a view's texts with "|", so a column row reads as name, label and yield
        // range.
        assertEquals("优选计划|预期年化收益率|8%-9.5%", texts(columns.getAdapter().getView(1, null, columns)));
        // The notice and the banner arrive after the figures Start.main waited for, so each needs
        // its own wait.
        TestServer.await(() -> text(main, R.id.tv_gonggao).length() > 0);
        assertEquals("新版客户端上线公告", text(main, R.id.tv_gonggao));
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        TestServer.await(() -> banner.getAdapter() != null);
        // The seed data holds two banner items.
        assertEquals(2, banner.getRealCount());
    }

    @Test
    public void productColumnOpensThatColumnOfTheProductTab() {
        Start.fresh();
        MainActivity main = Start.main();
        tap(main, R.id.rb_product);
        // the product tab's columns arrive first (their answer selects the default column)
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewPager);
        TestServer.await(() -> pager.getAdapter() != null);
        // Runs what that answer posted, so the default selection is done before the column jump
        // rather than after it.
        Start.idle();
        tap(main, R.id.rb_home);
        ListView columns = main.findViewById(R.id.lvHomeList);
        // The third row is tapped with position and id 2, and the product pager is expected on
        // index 2.
        columns.performItemClick(columns.getAdapter().getView(2, null, columns), 2, 2);
        Start.idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_product)).isChecked());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void buyingAsksToSignInFirstThenOpensTheProduct() {
        Start.fresh();
        MainActivity out = Start.main();
        tap(out, R.id.btn_qiang);
        Intent login = next(out);
        assertEquals("lorbenex.app.android.ui.activity.LoginActivity", login.getComponent().getClassName());
        // Signed out, buying goes to sign-in with iffragment "0".
        assertEquals("0", login.getStringExtra("iffragment"));

        Start.signedIn();
        MainActivity in = Start.main();
        tap(in, R.id.btn_qiang);
        Intent[] detail = new Intent[1];
        // The detail screen starts only after a server answer, so the test polls for it.
        TestServer.await(() -> (detail[0] = next(in)) != null);
        assertEquals("lorbenex.app.android.ui.product.activity.ProductDetailNewActivity", detail[0].getComponent().getClassName());
        assertEquals("102", detail[0].getStringExtra("product_id"));
        // The user's real name from the server is stored in preferences along the way.
        assertEquals("张三", pref("name_real"));
    }

    @Test
    public void soldOutAndNotYetOpenProductsCannotBeBought() {
        StubServer s = Start.fresh();
        JsonObject p = s.find("products", "id", "102");
        // A sold count of 1000 makes the seed product show as fully sold, and its button stops
        // taking taps.
        p.addProperty("r_soldcount", 1000);
        MainActivity main = Start.main();
        assertEquals("已投满", text(main, R.id.btn_qiang));
        assertFalse(main.findViewById(R.id.btn_qiang).isClickable());

        p.addProperty("r_soldcount", 0);
        // canbuy_date is in epoch seconds: milliseconds divided by 1000, plus 3600, is one hour
        // from now.
        p.addProperty("canbuy_date", System.currentTimeMillis() / 1000 + 3600);
        // A new window is needed because the first one rendered the old record.
        MainActivity later = Start.main();
        assertEquals("暂未开放", text(later, R.id.btn_qiang));
        assertEquals(View.VISIBLE, later.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.iv_clock).getVisibility());
    }

    @Test
    public void noticeLineAndShareOpenTheirScreens() {
        Start.fresh();
        MainActivity main = Start.main();
        TestServer.await(() -> text(main, R.id.tv_gonggao).length() > 0);
        tap(main, R.id.tv_gonggao);
        Intent notice = next(main);
        assertEquals("lorbenex.app.android.ui.activity.GongGaoDetailActivity", notice.getComponent().getClassName());
        // The notice line passes the seed notice's id as new_id.
        assertEquals("3", notice.getStringExtra("new_id"));
        tap(main, R.id.ivShare);
        assertEquals("RecommendActivity", nextScreen(main));
    }

    @Test
    public void expiredSignInIsToldAndSignedOut() {
        Start.signedIn();
        // Replacing the token with "stale" makes the server reject the session when the window
        // starts.
        put("access_token", "stale");
        Robolectric.setupActivity(MainActivity.class);
        TestServer.await(() -> TestServer.dialogWith(R.id.tvMsg) != null);
        assertEquals("温馨提示|登录状态已过期，请点击账户-退出，然后重新登录后再使用。|知道了",
                texts(TestServer.dialogWith(R.id.tvMsg).findViewById(R.id.tvMsg).getRootView()));
        // "3" is the is_login value the app leaves after signing out, the same as after an
        // explicit sign-out.
        assertEquals("3", pref("is_login"));
    }

    @Test
    public void privacyNoticeShowsUntilThisDeviceConsented() {
        StubServer s = Start.fresh();
        // Drops a consent record so the device starts without one; the test relies on it being the
        // record fresh added for Start.DEVICE.
        s.table("privacy_agreed").remove(0);
        MainActivity main = Start.main();
        TestServer.await(() -> TestServer.dialogWith(R.id.tvAgree) != null);
        android.app.Dialog privacy = TestServer.dialogWith(R.id.tvAgree);
        assertTrue(texts(privacy.findViewById(R.id.tvContent)).contains("《隐私权政策》"));
        tap(privacy.findViewById(R.id.tvAgree));
        assertFalse(privacy.isShowing());
        assertFalse(main.isFinishing());
        // Agreeing recorded this device's consent, so the next start asks no more.
        TestServer.await(() -> s.find("privacy_agreed", "uuid", Start.DEVICE) != null);
        Start.main();
        TestServer.settle(300);
        assertNull(TestServer.dialogWith(R.id.tvAgree));

        // Declining leaves the app.
        Start.fresh().table("privacy_agreed").remove(0);
        MainActivity declined = Start.main();
        TestServer.await(() -> TestServer.dialogWith(R.id.tvDisagree) != null);
        tap(TestServer.dialogWith(R.id.tvDisagree).findViewById(R.id.tvDisagree));
        // Declining finishes the main window.
        assertTrue(declined.isFinishing());
    }
}
