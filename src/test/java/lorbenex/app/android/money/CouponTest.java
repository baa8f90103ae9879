/*
 * Checks the coupon screen's two pages against a fresh stub server: the first lists unused rate
 * coupons, the second experience money. The first test waits until the pager has both pages and
 * each list has its one seeded row, then reads the rows from the adapters. The second retypes
 * every seeded rate coupon so the first page has nothing to list and shows its empty layout.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.CouponActivity;
import stubserver.StubServer;

/** The user's unused rate coupons and experience money. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    @Test
    public void showsRateCouponsAndExperienceMoney() {
        CouponActivity screen = Robolectric.setupActivity(CouponActivity.class);
        assertEquals("优惠券", text(screen, R.id.tvTitle));
        ViewGroup pager = screen.findViewById(R.id.pagerDetail);
        // Both pages and their lists fill asynchronously, so all three conditions are awaited
        // together before any row is read.
        TestServer.await(() -> pager.getChildCount() == 2
                && ((ListView) pager.getChildAt(0).findViewById(R.id.lvList)).getAdapter().getCount() == 1
                && ((ListView) pager.getChildAt(1).findViewById(R.id.lvList)).getAdapter().getCount() == 1);
        ListView coupons = pager.getChildAt(0).findViewById(R.id.lvList);
        View row = coupons.getAdapter().getView(0, null, coupons);
        // The rate shows with a plus and percent sign, and the due date follows a fixed prefix.
        assertEquals("+1.5%", ((TextView) row.findViewById(R.id.tvRatecoupon)).getText().toString());
        assertEquals("有效期截止至2100-01-01", ((TextView) row.findViewById(R.id.tvDueTime)).getText().toString());
        ListView experience = pager.getChildAt(1).findViewById(R.id.lvList);
        View gold = experience.getAdapter().getView(0, null, experience);
        // The experience amount shows with a currency sign and no decimals.
        assertEquals("￥10000", ((TextView) gold.findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void noCouponsShowsTheEmptyPage() {
        // Setting type 2 on every rate coupon row leaves the first page with none to list, so its
        // rlNoData layout becomes visible.
        server.table("jiaxi_coupons").forEach(e -> e.getAsJsonObject().addProperty("type", 2));
        CouponActivity screen = Robolectric.setupActivity(CouponActivity.class);
        ViewGroup pager = screen.findViewById(R.id.pagerDetail);
        TestServer.await(() -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
    }
}
