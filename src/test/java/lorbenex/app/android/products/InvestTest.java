/*
 * Tests the invest screen against the stub server for a signed-in user with a 10000.00 balance:
 * the figures it shows for a product, the share checks made before any request, the password
 * dialog, and what a successful investment changes in the server tables. open builds the screen
 * for a product id and waits until the title and the remaining shares are filled. invest then
 * enters the shares, taps the pay control and answers the password dialog that follows. setUp
 * resets the server and signs in before each test, so counts such as the two seeded investments
 * hold in every test.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.product.activity.WantInvestActivity;
import lorbenex.app.android.ui.usercenter.activity.SelectRechargeActivity;
import stubserver.StubServer;

/** Investing in a product — shares, coupon, expected interest, password, the server's checks. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    private WantInvestActivity open(String productId) {
        Intent intent = new Intent(app(), WantInvestActivity.class).putExtra("id", productId);
        WantInvestActivity screen = Robolectric.buildActivity(WantInvestActivity.class, intent).setup().get();
        TestServer.await(() -> !text(screen, R.id.tvTitle).isEmpty() && !text(screen, R.id.tvNum).isEmpty());
        return screen;
    }

    private static Dialog awaitDialog(int viewId) {
        // Waits for a showing dialog that contains the given view, which is how the password
        // dialog is told apart from the result dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Enters shares, taps 我要出借 and answers the password dialog. */
    private void invest(WantInvestActivity screen, String shares, String password) {
        ((EditText) screen.findViewById(R.id.et_input)).setText(shares);
        click(screen.findViewById(R.id.tvConfirmPay));
        Dialog dialog = awaitDialog(R.id.ed_password);
        ((EditText) dialog.findViewById(R.id.ed_password)).setText(password);
        click(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * Counts funds-flow rows whose remark matches the given text; a successful investment is
     * expected to add one row whose remark is the product title.
     */
    private static int flows(StubServer server, String remark) {
        int n = 0;
        for (JsonElement e : server.table("money_flows")) {
            if (remark.equals(e.getAsJsonObject().get("remark").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void investingTakesBalanceAddsInvestmentAndLowersRemaining() {
        WantInvestActivity screen = open("102");
        assertEquals("优选计划35期", text(screen, R.id.tvTitle));
        assertEquals("可购650份", text(screen, R.id.tvNum));
        assertEquals("10000.00元", text(screen, R.id.tvCanUseNo));
        assertEquals("100元/份", text(screen, R.id.tvPer));
        // The unused +1.5% coupon is chosen by default, so interest shows as base + coupon.
        assertEquals("+1.5%  (2100-01-01到期)", text(screen, R.id.tv_jiaxiquan));
        ((EditText) screen.findViewById(R.id.et_input)).setText("5");
        // Five shares cost 500 yuan; the expected interest shows as the base part plus the coupon
        // part.
        assertEquals("9.86元 + 1.85元", text(screen, R.id.tvExpectMoney));

        invest(screen, "5", "123456");
        awaitToast("出借成功");
        Dialog done = awaitDialog(R.id.tv_content);
        assertEquals("投资成功", text(done.getWindow().getDecorView(), R.id.tv_content));

        JsonObject user = server.find("users", "bao_user_id", USER_ID);
        // 10000 − 5 × 100 = 9500; compareTo ignores differences in scale.
        assertEquals(0, user.get("balance").getAsBigDecimal().compareTo(new java.math.BigDecimal("9500")));
        // The sold count rises by the 5 shares, to 355.
        assertEquals(355, server.find("products", "id", "102").get("r_soldcount").getAsInt());
        // The two seeded investments plus the new one.
        assertEquals(3, server.table("investments").size());
        assertEquals(1, flows(server, "优选计划35期"));
        // Coupon 501's type becomes 2 once it has been used.
        assertEquals("2", server.find("jiaxi_coupons", "id", "501").get("type").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        WantInvestActivity screen = open("102");
        invest(screen, "5", "654321");
        awaitToast("交易密码错误");
        Dialog fail = awaitDialog(R.id.tv_content);
        assertEquals("交易密码错误", text(fail.getWindow().getDecorView(), R.id.tv_content));
        // Still only the two seeded investments, so nothing was recorded.
        assertEquals(2, server.table("investments").size());
    }

    @Test
    public void tooSmallBalanceIsRefusedAndTopUpIsOffered() {
        // 300 is less than the 500 that 5 shares cost.
        server.find("users", "bao_user_id", USER_ID).addProperty("balance", 300.0);
        WantInvestActivity screen = open("102");
        ((EditText) screen.findViewById(R.id.et_input)).setText("5");
        click(screen.findViewById(R.id.tvConfirmPay));
        awaitToast("账户余额不足，请先充值");
        Dialog latest = ShadowDialog.getLatestDialog();
        // The refusal comes before the password dialog; the latest dialog may be null or some
        // other dialog, and either way it has no password field.
        assertNull(latest == null ? null : latest.findViewById(R.id.ed_password));

        // btPay is the top-up entry, which leads to the recharge choice screen.
        click(screen.findViewById(R.id.btPay));
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SelectRechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesMustBeAWholePositiveNumberWithinWhatIsLeft() {
        WantInvestActivity screen = open("102");
        ((EditText) screen.findViewById(R.id.et_input)).setText("");
        click(screen.findViewById(R.id.tvConfirmPay));
        // The screen rejects an empty entry without waiting for the server.
        assertEquals("请填写正确的购买份数", ShadowToast.getTextOfLatestToast());

        settle(1100); // 我要出借 takes one tap per 1.5 s
        ((EditText) screen.findViewById(R.id.et_input)).setText("651");
        click(screen.findViewById(R.id.tvConfirmPay));
        // 651 is one more than the 650 shares left.
        awaitToast("剩余份数不足，最多可出借650份");
    }

    @Test
    public void allButtonFillsWhatTheBalanceBuys() {
        WantInvestActivity screen = open("102");
        click(screen.findViewById(R.id.tvAllBorrow));
        // A 10000 balance at 100 per share buys 100 shares.
        assertEquals("100", text(screen, R.id.et_input));
    }

    @Test
    public void soldOutProductIsRefused() {
        // Product 103 is sold out in the seed data, and the refusal shows at once.
        WantInvestActivity screen = open("103");
        ((EditText) screen.findViewById(R.id.et_input)).setText("1");
        click(screen.findViewById(R.id.tvConfirmPay));
        assertEquals("产品已经被抢光", ShadowToast.getTextOfLatestToast());
    }
}
