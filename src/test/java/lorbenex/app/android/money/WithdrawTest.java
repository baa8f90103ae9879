/*
 * Drives the withdraw screen against the stub server from TestServer.fresh(), signing in before
 * each test, then checks both what the screens show and what the server's ledger holds afterwards.
 * open() builds the screen and blocks until the 10,000.00 balance has loaded, so each test starts
 * from a filled-in account. fill() only types into the three inputs and leaves every tap to the
 * test. On the successful paths the SMS code must be sent, and the server must record it, before
 * fill runs, because the code typed is read back from server.smsCodes.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.WithdrawActivity;
import lorbenex.app.android.ui.usercenter.activity.WithDrawResultActivity;
import stubserver.StubServer;

/** Withdraw to the bound card with the trade password and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Replaced in setUp before each test; the tests read its smsCodes and pass it to balance,
     * flows and user to inspect or change the server-side account.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /**
     * Both extras are strings. branchIsAskedForOnceAndKept builds its screen from
     * fromTheAccountTab instead, so the "isWithDraw" value used there comes from that tab and not
     * from here.
     */
    private WithdrawActivity open() {
        Intent intent = new Intent().putExtra("ifquanyue", "true").putExtra("isWithDraw", "1");
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // The balance arrives asynchronously, so the wait keeps every later read or tap from
        // running against an unloaded screen.
        TestServer.await(() -> text(screen, R.id.tv_accountMoney).equals("￥10,000.00"));
        return screen;
    }

    /**
     * All three fields are set on each call, so a later fill replaces earlier input; an empty
     * string clears a field, which the wrong-input test uses to leave the password blank.
     */
    private static void fill(WithdrawActivity screen, String money, String password, String code) {
        ((EditText) screen.findViewById(R.id.et_withdrawMoney)).setText(money);
        ((EditText) screen.findViewById(R.id.et_payPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
    }

    @Test
    public void withdrawsToTheCardAndShowsTheResult() {
        WithdrawActivity screen = open();
        TestServer.await(() -> text(screen, R.id.tv_cardNumber).equals("****3445"));
        TestServer.pauseBetweenTaps();
        click(screen, R.id.tv_sendCode);
        // Without this wait, smsCodes.get on the next line could return null, because the send is
        // answered asynchronously.
        TestServer.await(() -> server.smsCodes.containsKey(MOBILE));
        fill(screen, "1000", "123456", server.smsCodes.get(MOBILE));
        // The fee label updates from the typed amount alone, before submitting: 0.00 plus a fixed
        // 2 for a 1000 withdrawal.
        assertEquals("手续费:0.00+2元", text(screen, R.id.tv_procedureFee));
        click(screen, R.id.but_attestation);
        Intent result = awaitStarted(screen);
        assertStarted(WithDrawResultActivity.class, result);
        // compareTo ignores scale, so "9000" matches 9000.00 where BigDecimal.equals would not;
        // 10,000 − 1,000 leaves 9,000.
        assertEquals(0, new BigDecimal("9000").compareTo(balance(server)));
        // The 1,000 is split over two flow types: 998.00 under type "3" and the 2.00 fee under
        // type "9", 998 + 2 = 1,000; each check reads the second row (index 1) of its list.
        assertEquals("-998.00", flows(server, "3").get(1).get("b_money").getAsString());
        assertEquals("-2.00", flows(server, "9").get(1).get("b_money").getAsString());

        // The result screen is built from the very intent the withdraw screen started, so it shows
        // the amount net of the fee and the card's last four digits.
        WithDrawResultActivity done = Robolectric.buildActivity(WithDrawResultActivity.class, result).setup().get();
        assertEquals("998.00元", text(done, R.id.tvTXJinE));
        assertEquals("工商银行(尾号3445)", text(done, R.id.tv_card_name));
    }

    @Test
    public void aSecondDotInTheAmountIsDropped() {
        WithdrawActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_withdrawMoney)).setText("100.5.");
        // The second dot is removed and the first amount kept, rather than the whole input being
        // rejected.
        assertEquals("100.5", text(screen, R.id.et_withdrawMoney));
    }

    @Test
    public void refusesAmountsOutsideTheRulesAndWrongPassword() {
        WithdrawActivity screen = open();
        // 20,000 exceeds the 10,000 balance, and the refusal appears without tapping submit, so
        // the amount is checked as it is entered.
        fill(screen, "20000", "123456", "000000");
        awaitToast("余额不足,您不能提现");
        // Each following case changes one input: 99 is below the 100.00 minimum, then the password
        // is empty, then it is 654321 instead of 123456.
        fill(screen, "99", "123456", "000000");
        click(screen, R.id.but_attestation);
        awaitToast("单笔最小金额为100.00元");
        fill(screen, "500", "", "000000");
        click(screen, R.id.but_attestation);
        awaitToast("请输入交易密码");
        fill(screen, "500", "654321", "000000");
        click(screen, R.id.but_attestation);
        awaitToast("交易密码错误");
        // After all four refusals the screen is still open and the balance untouched at 10,000.
        assertFalse(screen.isFinishing());
        assertEquals(0, new BigDecimal("10000").compareTo(balance(server)));
    }

    @Test
    public void withoutACardTheScreenSaysSo() {
        // Blanking bank_number on the server's user record before the screen loads is what makes
        // it report that no card is bound.
        user(server).addProperty("bank_number", "");
        open();
        awaitToast("您尚未绑定银行卡,请先绑卡");
    }

    @Test
    public void branchIsAskedForOnceAndKept() {
        // a card of CMB, one of the banks offered when binding
        user(server).addProperty("bank_code", "CMB");
        user(server).addProperty("bank_name", "招商银行");
        // Built from the account tab's intent instead of open(), so its extras are the ones that
        // tab supplies for this bank.
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, fromTheAccountTab(R.id.but_withdraw)).setup().get();
        // Waits for both balance and card, because the branch check only applies once the card's
        // bank is known.
        TestServer.await(() -> text(screen, R.id.tv_accountMoney).equals("￥10,000.00") && text(screen, R.id.tv_cardNumber).equals("****3445"));
        fill(screen, "500", "123456", "000000");
        click(screen, R.id.but_attestation);
        // Amount and password are valid here, so the refusal is about the missing branch alone.
        awaitToast("请选择开户行信息");

        click(screen, R.id.llChooseAdds);
        // Confirming the picker unchanged takes its preselected province and city.
        click(screen, R.id.tvConfirm);
        assertEquals("江苏省南京市", text(screen, R.id.tvChooseProvince));
        click(screen, R.id.rlChooseBankInfo);
        // The branch list appears asynchronously after its row is tapped, so tvRight is tapped
        // only once it is visible.
        TestServer.await(() -> screen.findViewById(R.id.rlChooseBank).getVisibility() == android.view.View.VISIBLE);
        click(screen, R.id.tvRight);
        // The shown branch name starts with the bank_name set above.
        assertEquals("招商银行南京新街口支行", text(screen, R.id.tvBankInfo));
        TestServer.pauseBetweenTaps();
        click(screen, R.id.tv_sendCode);
        TestServer.await(() -> server.smsCodes.containsKey(MOBILE));
        fill(screen, "500", "123456", server.smsCodes.get(MOBILE));
        click(screen, R.id.but_attestation);
        assertStarted(WithDrawResultActivity.class, awaitStarted(screen));

        // the next withdrawal doesn't ask for the branch again
        assertEquals("1", fromTheAccountTab(R.id.but_withdraw).getStringExtra("isWithDraw"));
    }
}
