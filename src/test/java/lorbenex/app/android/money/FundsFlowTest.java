/*
 * Robolectric tests of the funds-flow screen, run against a stub server with the seed user signed
 * in. Each test builds the account activity and waits for its list adapter. It then opens the type
 * popup and picks an entry. One test checks that the list narrows to the matching record; the
 * other checks that the empty page replaces the list when no record matches. The server comes from
 * TestServer.fresh() before each test, and a test may change its tables before a screen is opened.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import stubserver.StubServer;

/** The funds flow, all records and filtered by type. */
@RunWith(RobolectricTestRunner.class)
public class FundsFlowTest {
    /**
     * The stub server whose tables a test may rewrite before it builds the screen.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /**
     * Binds row i through the adapter with no view to recycle, then joins the title and amount
     * texts with a space, e.g. "提现 (尾号3445)" and "-2,046.50" give "提现 (尾号3445) -2,046.50".
     */
    private static String rowTitle(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_money)).getText();
    }

    private static ListView popupList() {
        // The type list sits in the application's most recent popup window, so call this right
        // after the click that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvAllCategory);
    }

    @Test
    public void showsFlowNewestFirstAndFiltersByType() {
        MoneyAccountActivity screen = Robolectric.setupActivity(MoneyAccountActivity.class);
        ListView list = screen.findViewById(R.id.lv_parentlistview);
        // The list is filled asynchronously, and its adapter stays null until the server has
        // answered.
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());
        // Row 0 is the newest of the eight records and row 7 the oldest.
        assertEquals("提现 (尾号3445) -2,046.50", rowTitle(list, 0));
        assertEquals("充值 (快捷支付) +10,000.00", rowTitle(list, 7));

        // pick 提现 in the type popup
        click(screen, R.id.title_top);
        ListView types = popupList();
        types.performItemClick(types.getChildAt(2), 2, 2);
        assertEquals("提现", text(screen, R.id.tvTop));
        // Choosing a type reloads the list asynchronously, so the test waits for the count to drop
        // to the single 提现 record.
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("提现 (尾号3445) -2,046.50", rowTitle(list, 0));
    }

    @Test
    public void typeWithoutRecordsShowsTheEmptyPage() {
        // Sets every flow row to ntype 2, so the type picked below has no records to show.
        server.table("money_flows").forEach(e -> e.getAsJsonObject().addProperty("ntype", "2"));
        MoneyAccountActivity screen = Robolectric.setupActivity(MoneyAccountActivity.class);
        click(screen, R.id.title_top);
        ListView types = popupList();
        types.performItemClick(null, 11, 11);
        // The empty page appears only after the filtered reload returns, hence the wait before the
        // list is checked as gone.
        TestServer.await(() -> screen.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
        assertTrue(screen.findViewById(R.id.lv_parentlistview).getVisibility() == View.GONE);
    }
}
