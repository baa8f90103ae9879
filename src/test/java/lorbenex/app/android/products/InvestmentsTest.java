/*
 * Checks the signed-in seed user's investment screen against a stub server: the accruing page, the
 * repaid page, the repayment plan reached from a row, and an empty list for a stale token. Each
 * test takes a server from TestServer.fresh() and stores the session through signIn before opening
 * InvestManageActivity. Any server-side change, such as a purchase or an edited investment, comes
 * before the screen is set up, because the screen loads its data on start. Pages are found by
 * index inside the pagerDetail pager: 0 for accruing and 1 for repaid.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.usercenter.activity.ReturnMoneyActivity;
import stubserver.StubServer;

/** My investments — accruing and repaid, with interest and repayment plan; an item opens its product. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /** Buys shares of a product through the server, as the invest screen does. */
    private void buy(String productId, int shares) throws Exception {
        // Only the status code is asserted here; the purchase itself is checked later by the extra
        // row it adds to the accruing page.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "ajax_product_buy_submit").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        String body = "bao_user_id=" + USER_ID + "&access_token=" + TOKEN + "&p_id=" + productId + "&pass_deal=123456&buy_count=" + shares;
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static ListView page(InvestManageActivity screen, int index) {
        ViewGroup pager = screen.findViewById(R.id.pagerDetail);
        // The pager builds its pages after data arrives, so this returns null until that page
        // index exists, and callers test for null before counting rows.
        return index < pager.getChildCount() ? listIn(pager.getChildAt(index)) : null;
    }

    @Test
    public void listsInvestmentsIncludingOneJustMade() throws Exception {
        buy("102", 5);
        InvestManageActivity screen = Robolectric.setupActivity(InvestManageActivity.class);
        assertEquals("出借记录", text(screen, R.id.tvTop));
        // Two rows are the seeded investment plus the purchase above, and row 0 is the purchase,
        // so the list shows the newest first.
        TestServer.await(() -> page(screen, 0) != null && count(page(screen, 0)) == 2);
        View newest = row(page(screen, 0), 0);
        assertEquals("优选计划", text(newest, R.id.tv_title));
        assertEquals("500.00", text(newest, R.id.tv_investmentMoney));
        // 9.86 agrees with 500 at 8% for 90 days over a 365-day year (9.863…), the same arithmetic
        // that gives +39.45 on 2000 in the plan test.
        assertEquals("9.86", text(newest, R.id.tv_yuqiShouyi));
        assertEquals("8%", text(newest, R.id.tv_nianhuashouyi));

        TestServer.await(() -> page(screen, 1) != null && count(page(screen, 1)) == 1);
        View repaid = row(page(screen, 1), 0);
        assertEquals("实际收益", text(repaid, R.id.tv_text));
        assertEquals("1000.00", text(repaid, R.id.tv_investmentMoney));

        click(newest);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("product_id"));
        // The id extra carries the product type, "1" for this product, as in the detail tests'
        // open(productId, type).
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void repaymentPlanOfAnInvestmentInRepayment() {
        // The found record is edited in place and the server returns the change, so dui_num 1
        // makes the row report its first period as paid.
        server.find("investments", "id", "90001").addProperty("dui_num", "1");
        InvestManageActivity screen = Robolectric.setupActivity(InvestManageActivity.class);
        TestServer.await(() -> page(screen, 0) != null && count(page(screen, 0)) == 1);
        View row = row(page(screen, 0), 0);
        assertEquals("第1期已兑付", text(row, R.id.tv_cashing_num));
        click(row.findViewById(R.id.tvChaKan));
        Intent plan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReturnMoneyActivity.class.getName(), plan.getComponent().getClassName());

        // Building the plan screen from the captured intent hands it the extras the row set, as a
        // real start would.
        ReturnMoneyActivity planScreen = Robolectric.buildActivity(ReturnMoneyActivity.class, plan).setup().get();
        ListView periods = planScreen.findViewById(R.id.lvList);
        TestServer.await(() -> count(periods) == 1);
        assertEquals("优选计划35期", text(planScreen, R.id.tvTitle));
        assertEquals("2000.00", text(row(periods, 0), R.id.tvBJ));
        assertEquals("+39.45", text(row(periods, 0), R.id.tvLiXi));
        assertEquals("已回款", text(row(periods, 0), R.id.tvState));
    }

    @Test
    public void expiredSessionShowsNoInvestments() {
        put("access_token", "stale");
        InvestManageActivity screen = Robolectric.setupActivity(InvestManageActivity.class);
        settle(1500);
        // An await cannot be used because an empty list is also the starting state; settle gives
        // the rejected request time to return before checking that no rows appeared.
        assertEquals(0, count(page(screen, 0)));
    }
}
