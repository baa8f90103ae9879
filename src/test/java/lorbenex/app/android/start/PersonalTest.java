/*
 * Robolectric tests of the account tab. The account helper opens the tab. signedInAccount also
 * waits for twelve grid entries and a visible message badge, the signs that the signed-in answers
 * arrived. tapEntry finds a grid entry by its joined text rather than its position. The tests
 * check the intents queued or the preferences written, or edit the seed user on the stub server to
 * drive the top-up and withdraw checks into other branches.
 */
package lorbenex.app.android.start;

import static lorbenex.app.android.TestServer.texts;
import static lorbenex.app.android.start.Start.next;
import static lorbenex.app.android.start.Start.nextScreen;
import static lorbenex.app.android.start.Start.pref;
import static lorbenex.app.android.start.Start.tap;
import static lorbenex.app.android.start.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.AccumulativeEarningsActivity;
import lorbenex.app.android.ui.usercenter.activity.MyBorrowListActivity;
import stubserver.StubServer;

/** The account tab: signed out it leads to sign-in; signed in the user's figures and entries. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private static MainActivity account() {
        MainActivity main = Start.main();
        tap(main, R.id.rb_personal);
        return main;
    }

    private static MainActivity signedInAccount() {
        MainActivity main = account();
        // Twelve matches the entries the tests tap: the ten screens of entriesOpenTheirScreens
        // plus contact and sign-out.
        TestServer.await(() -> ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() == 12
                && main.findViewById(R.id.tvMessageNum).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Builds each grid row through the adapter, compares its joined texts with name, then clicks
     * the first match with position and id both i and runs the main looper.
     */
    private static void tapEntry(MainActivity main, String name) {
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the grid need not be
            // scrolled or laid out.
            View item = grid.getAdapter().getView(i, null, grid);
            if (texts(item).equals(name)) {
                grid.performItemClick(item, i, i);
                Start.idle();
                return;
            }
        }
        // Failing with the entry's name points straight at a renamed or missing entry.
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void signedOutTabLeadsToSignIn() {
        Start.fresh();
        MainActivity main = account();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
        // Signed out, the header's only text is the sign-in prompt.
        assertEquals("登录/注册", texts(main.findViewById(R.id.rl_login)));
        tap(main, R.id.rl_login);
        assertEquals("LoginActivity", nextScreen(main));
    }

    @Test
    public void signedInTabShowsTheUsersFigures() {
        Start.signedIn();
        MainActivity main = signedInAccount();
        assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());
        assertEquals("2", text(main, R.id.tvMessageNum));
        assertEquals("安心投", text(main, R.id.tv_top));
        // Earnings show as "***" until the eye is tapped. The tap reveals them and stores isShow
        // "1".
        assertEquals("***", text(main, R.id.tv_cumulative));
        tap(main, R.id.ivEye);
        assertEquals("36.50", text(main, R.id.tv_cumulative));
        assertEquals("10,000.00", text(main, R.id.tvYuE));
        assertEquals("1", pref("isShow"));

        tap(main, R.id.tv_cumulative);
        Intent earnings = next(main);
        // Replays the queued intent into the earnings screen, which loads its own total from the
        // server.
        AccumulativeEarningsActivity page = Robolectric.buildActivity(AccumulativeEarningsActivity.class, earnings).setup().get();
        TestServer.await(() -> "36.50".equals(text(page, R.id.tvTotal)));
        assertEquals("10,000.00", text(page, R.id.tvYuE));
        tap(main, R.id.iv_message);
        assertEquals("MessageInfosActivity", nextScreen(main));
        tap(main, R.id.iv_phone);
        assertEquals("PersonalMessageActivity", nextScreen(main));
    }

    @Test
    public void entriesOpenTheirScreens() {
        Start.signedIn();
        MainActivity main = signedInAccount();
        String[][] entries = {{"我的出借", "InvestManageActivity"}, {"我的借款", "MyBorrowListActivity"},
                {"资金流水", "MoneyAccountActivity"}, {"余额添利", "InterestActivity"}, {"优惠券", "CouponActivity"},
                {"积分管理", "IntegralManageActivity"}, {"红包", "MyRedPacketActivity"}, {"安全中心", "SecuritySetActivity"},
                {"注销账号", "WriteOffActivity"}, {"更多", "MoreActivity"}};
        for (String[] e : entries) {
            tapEntry(main, e[0]);
            // e[0] is the assertion message, so a failure names the entry that went wrong.
            assertEquals(e[0], e[1], nextScreen(main));
        }
        tapEntry(main, "联系客服");
        // Contact opens a dialog instead of a screen.
        Dialog call = TestServer.dialogWith(R.id.btnConfirm);
        assertEquals("客服电话", ((android.widget.TextView) call.findViewById(R.id.tvTitle)).getText().toString());

        // Opens the borrow list directly, outside the account tab.
        MyBorrowListActivity borrows = Robolectric.setupActivity(MyBorrowListActivity.class);
        assertEquals("我的借款", text(borrows, R.id.tvTop));
        assertEquals("还款中|已还清", texts(borrows.findViewById(R.id.rgTabs)));
        // The repaying page is pager index 0. Its PullToRefreshListView wraps a ListView, and
        // getRefreshableView gives that ListView with its adapter.
        android.widget.ListView repaying = ((com.handmark.pulltorefresh.library.PullToRefreshListView) borrows.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView().findViewById(R.id.lvList)).getRefreshableView();
        // The list's first row is its pull header, so a count of 1 is no answer yet.
        TestServer.await(() -> repaying.getAdapter() != null && repaying.getAdapter().getCount() > 1);
        // The last row is read because the pull header takes row 0.
        assertTrue(texts(repaying.getAdapter().getView(repaying.getAdapter().getCount() - 1, null, repaying)).contains("个人消费借款"));
    }

    @Test
    public void topUpAndWithdrawCheckTheAccountFirst() {
        StubServer s = Start.signedIn();
        MainActivity main = signedInAccount();
        tap(main, R.id.but_pay);
        Intent[] got = new Intent[1];
        TestServer.await(() -> (got[0] = next(main)) != null);
        // With the seed user, both the account checks pass and top-up opens its screen.
        assertEquals("SelectRechargeActivity", got[0].getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        tap(main, R.id.but_withdraw);
        TestServer.await(() -> (got[0] = next(main)) != null);
        assertEquals("WithdrawActivity", got[0].getComponent().getShortClassName().replaceFirst(".*\\.", ""));

        JsonObject u = s.find("users", "bao_user_id", Start.USER);
        // An account with qianyue false is sent to card binding instead of withdrawal, with isShow
        // 1.
        u.addProperty("qianyue", false);
        tap(main, R.id.but_withdraw);
        TestServer.await(() -> (got[0] = next(main)) != null);
        assertEquals("TiedCardActivity", got[0].getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(1, got[0].getIntExtra("isShow", 0));

        // An empty pass_deal sends top-up to the security settings; qianyue is still false here.
        u.addProperty("pass_deal", "");
        tap(main, R.id.but_pay);
        TestServer.await(() -> (got[0] = next(main)) != null);
        assertEquals("SecuritySetActivity", got[0].getComponent().getShortClassName().replaceFirst(".*\\.", ""));
    }

    @Test
    public void signingOutShowsTheSignedOutTab() {
        Start.signedIn();
        MainActivity main = signedInAccount();
        tapEntry(main, "退出登录");
        Dialog exit = TestServer.dialogWith(R.id.btnExits);
        tap(exit.findViewById(R.id.btnExits));
        assertFalse(exit.isShowing());
        assertEquals("3", pref("is_login"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
        // Signing out resets the figures to "0.00" and hides the badge in the same window, without
        // a restart.
        assertEquals("0.00", text(main, R.id.tv_cumulative));
        assertEquals(View.GONE, main.findViewById(R.id.tvMessageNum).getVisibility());
    }

    @Test
    public void staleSignInShowsTheSignedOutTab() {
        Start.signedIn();
        Start.put("access_token", "stale");
        MainActivity main = account();
        // The stale token is only found out from a server answer, so the test waits for both the
        // login row and is_login "3".
        TestServer.await(() -> main.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE && "3".equals(pref("is_login")));
        assertEquals(View.GONE, main.findViewById(R.id.tvMessageNum).getVisibility());
    }
}
