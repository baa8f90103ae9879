/*
 * Robolectric tests of the loan list, the loan detail with its repayment dialog, and the payment
 * notices, run against a stub server with the seed user signed in. host() adds fragments to a bare
 * FragmentActivity, and items() reads rows past the header that a pull-to-refresh list wraps
 * around its adapter. The repay helpers open loan 701, press the due row's refund button, type a
 * trade password into the dialog and confirm. Afterwards the tests read the server's copy of the
 * loan's periods through period() to see which instalment is marked repaid. Waits on server state
 * or adapter contents cover the asynchronous calls.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.bean.BorrowBean;
import lorbenex.app.android.ui.fragment.PaymentNoticeFragment;
import lorbenex.app.android.ui.usercenter.activity.BorrowDetailActivity;
import lorbenex.app.android.ui.usercenter.fragment.RepaymentListFragment;
import stubserver.StubServer;

/** Jobs 7 and 8: my loans and repaying an instalment; payment notices. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    /**
     * The stub server; tests read its borrows and notices tables and lower the user's balance.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's views exist when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static JsonObject period(StubServer server, String id) {
        // Always searches the periods of loan 701; the id only picks the period, and null comes
        // back when no period has that id.
        for (com.google.gson.JsonElement p : server.find("borrows", "id", "701").getAsJsonArray("periods")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void loanListOpensTheDetail() {
        // The argument picks the list: "1" shows the one seeded loan, while "2" at the end of the
        // repay test shows two once loan 701 is paid off.
        FragmentActivity activity = host(RepaymentListFragment.newInstance("1"));
        ListView list = activity.findViewById(android.R.id.list);
        TestServer.await(() -> items(list).getCount() == 1);
        View row = items(list).getView(0, null, list);
        assertEquals("个人消费借款", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // position 0 is the pull-to-refresh header in the app's list
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertStarted(BorrowDetailActivity.class, detail);
        // The detail screen gets the loan id as a string extra.
        assertEquals("701", detail.getStringExtra("id"));
    }

    private BorrowDetailActivity repay(String password) {
        // The loan id goes in the intent, as the list passes it; the plan has three instalment
        // rows, and row 1 is the one due.
        BorrowDetailActivity screen = Robolectric.buildActivity(BorrowDetailActivity.class, new Intent().putExtra("id", "701")).setup().get();
        ListView list = screen.findViewById(R.id.lvList);
        TestServer.await(() -> items(list).getCount() == 3);
        repay(screen, 1, password);
        return screen;
    }

    private static void repay(BorrowDetailActivity screen, int row, String password) {
        ListView list = screen.findViewById(R.id.lvList);
        View due = items(list).getView(row, null, list);
        // Checks that the refund button shows before pressing it, so repaying a row that is not
        // due fails here.
        assertEquals(View.VISIBLE, due.findViewById(R.id.btRefund).getVisibility());
        due.findViewById(R.id.btRefund).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_password)).setText(password);
        TestServer.pauseBetweenTaps();
        // The tap goes to the dialog's confirm view, which sends the repayment.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void repayingMovesTheBalanceAndMarksTheInstalment() {
        // A one-element array lets the lambda pass the screen out, since a lambda may only capture
        // effectively final locals.
        BorrowDetailActivity[] repaying = new BorrowDetailActivity[1];
        // Collects the addresses the app requested while the block ran; the block waits until the
        // server marks instalment 7012 repaid.
        List<String> asked = TestServer.addressesDuring(() -> {
            repaying[0] = repay("123456");
            // On the server, button_code "2" marks a repaid instalment and "1" a due one, as the
            // row checks below confirm.
            TestServer.await(() -> "2".equals(period(server, "7012").get("button_code").getAsString()));
        });
        // The repayment must call promptly_repay_money, and the password must appear in no
        // requested address.
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.endsWith("promptly_repay_money")));
        assertTrue(asked.toString(), asked.stream().noneMatch(a -> a.contains("123456")));
        BorrowDetailActivity screen = repaying[0];
        // The screen stays open and reloads its plan: the repaid row shows done, the next one is due.
        ListView list = screen.findViewById(R.id.lvList);
        // After repaying, the screen reloads its plan; the wait ends when row 2 becomes due.
        TestServer.await(() -> "1".equals(((BorrowBean.BorrowList) items(list).getItem(2)).button_code));
        View repaid = items(list).getView(1, null, list);
        // A repaid row hides its refund button and shows the detail arrow instead.
        assertEquals(View.GONE, repaid.findViewById(R.id.btRefund).getVisibility());
        assertEquals(View.VISIBLE, repaid.findViewById(R.id.ivDetail).getVisibility());
        // Each row's dot keeps its own colour when the next row is bound.
        items(list).getView(2, null, list);
        // Row 1 was bound before row 2, so this catches a drawable shared between rows, which
        // would take on the colour set for row 2.
        assertEquals(0xFFD0D0D0, ((GradientDrawable) repaid.findViewById(R.id.tvDot).getBackground()).getColor().getDefaultColor());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The balance is 8,980, 1,020 below the 10,000 the other money tests find before any
        // payment.
        assertEquals(0, new BigDecimal("8980").compareTo(balance(server)));
        assertEquals("2", period(server, "7012").get("button_code").getAsString());

        // The last instalment is repaid from the same screen, which pays the loan off.
        repay(screen, 2, "123456");
        // Repaying the last row marks it "2" too, leaving no instalment due.
        TestServer.await(() -> "2".equals(((BorrowBean.BorrowList) items(list).getItem(2)).button_code));
        ListView paidOff = host(RepaymentListFragment.newInstance("2")).findViewById(android.R.id.list);
        // The list of type "2" now has two entries, one more than the list of type "1" shows at
        // the start.
        TestServer.await(() -> items(paidOff).getCount() == 2);
    }

    @Test
    public void wrongOrMalformedPasswordDoesNotRepay() {
        // A two-digit password fails the form check, so a toast appears and no repayment is made.
        repay("12");
        awaitToast("请正确填写交易密码");
        // With a balance of only 100, the server refuses the instalment.
        server.find("users", "bao_user_id", USER_ID).addProperty("balance", 100);
        repay("123456");
        awaitToast("账户余额不足，请先充值");
        // After both failed attempts the instalment is still due.
        assertEquals("1", period(server, "7012").get("button_code").getAsString());
    }

    @Test
    public void paymentNoticesListedByType() {
        FragmentActivity all = host(PaymentNoticeFragment.newInstance("0"));
        ListView list = all.findViewById(R.id.lvList);
        // Type "0" lists every notice, so the count must equal the size of the notices_new table.
        TestServer.await(() -> items(list).getCount() == server.table("notices_new").size());
        View row = items(list).getView(0, null, list);
        assertEquals("优选计划A第12期回款公告", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        FragmentActivity repay = host(PaymentNoticeFragment.newInstance("2"));
        ListView list2 = repay.findViewById(R.id.lvList);
        // Type "2" lists a single notice.
        TestServer.await(() -> items(list2).getCount() == 1);
    }

    /** The list's own rows, without the header a pull-to-refresh list puts first. */
    private static android.widget.ListAdapter items(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // A ListView with header views wraps its adapter, so a row's position in the wrapped
        // adapter is one less than its position in the list, as loanListOpensTheDetail shows.
        return adapter instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
