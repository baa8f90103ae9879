/*
 * Robolectric tests of the red packet screen, run against the stub server with the seed user
 * signed in. The first test adds three referred users and one investment to the server tables,
 * then checks the commission totals, the friend counts, the level text and the record list. It
 * then follows the rules link and that screen's share button. The second test empties the
 * commissions table and expects a no-data toast.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.MyReadRuleActivity;
import lorbenex.app.android.ui.activity.MyRedPacketActivity;
import lorbenex.app.android.ui.activity.TuiGuangDaShiActivity;
import stubserver.StubServer;

/** Red packets — referral commission totals, records and the rules. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * The stub server; tests add users and investments or remove commission records.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    @Test
    public void showsCommissionTotalsAndRecordsAndOpensTheRules() {
        // three friends registered naming the user as referrer; one of them has invested
        for (String id : new String[] {"20001", "20002", "20003"}) {
            JsonObject friend = new JsonObject();
            friend.addProperty("bao_user_id", id);
            // Each friend's referral holds the seed user's phone, MOBILE.
            friend.addProperty("referral", "13800138000");
            server.table("users").add(friend);
        }
        JsonObject investment = new JsonObject();
        investment.addProperty("bao_user_id", "20002");
        investment.addProperty("money", "50000.00");
        // One investment of 50,000 under 20002 makes one of the three friends active: three
        // referred, one with an investment.
        server.table("investments").add(investment);
        MyRedPacketActivity screen = Robolectric.setupActivity(MyRedPacketActivity.class);
        // The total is the wait signal; the other figures are asserted once it has arrived.
        TestServer.await(() -> text(screen, R.id.tv_money).equals("12.00"));
        assertEquals("8.50", text(screen, R.id.tv_dmoney));
        assertEquals("3", text(screen, R.id.tv_tuiNum));
        assertEquals("1", text(screen, R.id.tv_yxNum));
        assertEquals("您的推荐级别:普通投资者", text(screen, R.id.tv_tuiguang));
        ListView list = screen.findViewById(R.id.lvMyList);
        // Two commission records are seeded, and the list is filled after the totals.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        TestServer.pauseBetweenTaps();
        click(screen, R.id.tv_rule);
        assertStarted(MyReadRuleActivity.class, shadowOf(screen).getNextStartedActivity());
        // Only the started intent is checked; the rules screen is built directly.
        MyReadRuleActivity rules = Robolectric.setupActivity(MyReadRuleActivity.class);
        assertEquals("红包规则", text(rules, R.id.id_tv_main_top_title));
        click(rules, R.id.btn_share);
        assertStarted(TuiGuangDaShiActivity.class, shadowOf(rules).getNextStartedActivity());
    }

    @Test
    public void withoutRecordsSaysNoData() {
        // Index 1 goes first, because removing index 0 first would shift the other record to index
        // 0 and leave index 1 out of range.
        server.table("commissions").remove(1);
        server.table("commissions").remove(0);
        Robolectric.setupActivity(MyRedPacketActivity.class);
        awaitToast("暂无数据");
    }
}
