/*
 * Robolectric tests of the balance-interest screens, run against a stub server with the seed user
 * signed in. Most tests go through open(), which waits until the total reads 10,000.00, so the
 * server's figures are bound before anything else is asserted. The switch tests pass through a
 * confirmation or start dialog. They then read the user row's interest_start back from the server:
 * "1" while interest is on and "0" once it is closed. Other tests follow the links to the earnings
 * detail, the interest-table dialog, the per-10,000 earnings and seven-day rate screens, and a
 * launch with no user id.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.AccumulatEarningActivity;
import lorbenex.app.android.ui.activity.ExplainActivity;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.LayoutchartActivity;
import lorbenex.app.android.ui.activity.ThousandEarningsActivity;
import lorbenex.app.android.view.SwitchButton;
import stubserver.StubServer;

/** Balance interest, its switch, the earnings per 10,000 and the seven-day rate. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {
    /**
     * Held so tests can read and change the seed user's interest_start on the server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    private InterestActivity open() {
        InterestActivity screen = Robolectric.setupActivity(InterestActivity.class);
        // The total is the wait signal; the other figures asserted after open() are expected to
        // arrive in the same answer.
        TestServer.await(() -> text(screen, R.id.tvAllMoney).equals("10,000.00"));
        return screen;
    }

    @Test
    public void showsTheFiguresAndSwitchesInterestOff() {
        InterestActivity screen = open();
        assertEquals("已开启", text(screen, R.id.tv_switch_type));
        // Whatever dialog was shown last during loading must be closed by the time the figures are
        // shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1.0000", text(screen, R.id.tvThousandEarnings));
        assertEquals("1.05", text(screen, R.id.tvAccumulat));
        assertEquals("暂无收益", text(screen, R.id.tvAccumulatEarning));

        // While interest is on, tapping the switch asks for confirmation rather than turning it
        // off at once.
        click(screen, R.id.switch_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定关闭余额添利服务？", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        awaitToast("余额添利已关闭");
        // The label flips only after the server confirms, and the same request sets interest_start
        // to "0".
        TestServer.await(() -> text(screen, R.id.tv_switch_type).equals("已关闭"));
        assertEquals("0", user(server).get("interest_start").getAsString());
    }

    @Test
    public void cancellingTheCloseKeepsItOnAndTheStartDialogExplains() {
        InterestActivity screen = open();
        SwitchButton sw = screen.findViewById(R.id.switch_button);
        click(screen, R.id.switch_button);
        // Cancelling leaves the switch checked, closes the dialog and sends nothing, so
        // interest_start stays "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(sw.isChecked());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", user(server).get("interest_start").getAsString());

        // Switching interest off on the server and opening a new screen shows the off state;
        // tapping the switch then shows the start dialog instead of the close one.
        user(server).addProperty("interest_start", "0");
        InterestActivity off = open();
        TestServer.await(() -> text(off, R.id.tv_switch_type).equals("已关闭"));
        click(off, R.id.switch_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExplain).performClick();
        assertStarted(ExplainActivity.class, org.robolectric.Shadows.shadowOf(off).getNextStartedActivity());
    }

    @Test
    public void earningsDetailListsTheInterestRecords() {
        InterestActivity screen = open();
        TestServer.pauseBetweenTaps();
        click(screen, R.id.rlAccumulatEarning);
        assertStarted(AccumulatEarningActivity.class, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
        // Only the started intent is checked; the detail screen is built directly to read its
        // list.
        AccumulatEarningActivity detail = Robolectric.setupActivity(AccumulatEarningActivity.class);
        ListView list = detail.findViewById(R.id.lvList);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+1.05", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void interestTableDialogListsTheRows() {
        InterestActivity screen = open();
        click(screen, R.id.interest_table);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额添利收益时间", ((TextView) dialog.findViewById(R.id.tv_content1)).getText().toString());
        // The table dialog's RecyclerView shows two rows.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.interest_table_view)).getAdapter().getItemCount());
    }

    @Test
    public void earningsPer10000AndSevenDayRate() {
        // These two screens load their own data, so each waits for non-empty text instead of using
        // open().
        ThousandEarningsActivity earnings = Robolectric.setupActivity(ThousandEarningsActivity.class);
        TestServer.await(() -> !text(earnings, R.id.tvThousand).isEmpty());
        assertEquals("0.9793", text(earnings, R.id.tvThousand));
        assertEquals(7, ((ListView) earnings.findViewById(R.id.lvThousand)).getAdapter().getCount());

        LayoutchartActivity rate = Robolectric.setupActivity(LayoutchartActivity.class);
        TestServer.await(() -> !text(rate, R.id.tvThousand).isEmpty());
        assertEquals("3.5743%", text(rate, R.id.tvThousand));
        assertEquals(7, ((ListView) rate.findViewById(R.id.lvThousand)).getAdapter().getCount());
    }

    @Test
    public void signedOutTheServerMessageIsShown() {
        // Overwrites the user id that signIn stored, so the request is made without a known user
        // and the toast shows the server's message.
        put("bao_user_id", "");
        Robolectric.setupActivity(InterestActivity.class);
        awaitToast("请先登录");
    }
}
