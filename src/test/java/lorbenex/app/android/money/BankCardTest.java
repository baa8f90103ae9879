/*
 * Binds a bank card through the card screen against a fresh stub server, signed in with Money's
 * helpers. The flow is to choose a bank on the wheel, type the number, request an SMS code and
 * commit. fill does the shared steps and waits until the server has recorded a code for the user's
 * mobile. Each test then types the right code or a wrong one, or stops earlier to check the
 * screen's own prompts, and reads the stored card from the user row.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.usercenter.activity.TiedCardActivity;
import stubserver.StubServer;

/** Bind a bank card with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /** Opens the screen, picks 建设银行 on the wheel, types the card and asks for a code. */
    private TiedCardActivity fill(String card) {
        TiedCardActivity screen = Robolectric.setupActivity(TiedCardActivity.class);
        // The tap sits inside the wait, so it repeats until the bank panel is visible.
        TestServer.await(() -> {
            click(screen, R.id.rlChoose);
            return screen.findViewById(R.id.rlChooseBank).getVisibility() == View.VISIBLE;
        });
        ((lorbenex.app.android.view.widget.wheel.WheelView) screen.findViewById(R.id.wvBank)).setCurrentItem(1);
        // Wheel item 1, confirmed with tvRight, becomes the bank shown in tvBankNo.
        click(screen, R.id.tvRight);
        assertEquals("建设银行", text(screen, R.id.tvBankNo));
        ((EditText) screen.findViewById(R.id.etBankNum)).setText(card);
        click(screen, R.id.tv_sendCode);
        // smsCodes records sent codes by mobile, so the tests read the real code back from it.
        TestServer.await(() -> server.smsCodes.containsKey(MOBILE));
        return screen;
    }

    @Test
    public void bindsTheCardWithTheSmsCode() {
        TiedCardActivity screen = fill("6217 0012 3456 7890 123");
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.smsCodes.get(MOBILE));
        click(screen, R.id.btCommit);
        awaitToast("绑定成功");
        assertTrue(screen.isFinishing());
        // The stored number has its spaces removed, and the bank code matches the chosen wheel
        // item.
        assertEquals("6217001234567890123", user(server).get("bank_number").getAsString());
        assertEquals("CCB", user(server).get("bank_code").getAsString());
    }

    @Test
    public void wrongCodeOrCardNumberKeepsTheOldCard() {
        TiedCardActivity screen = fill("6217 0012 3456 7890 123");
        // Whatever code was sent, the other of two fixed values is typed, so the typed code is
        // always wrong.
        String code = server.smsCodes.get(MOBILE);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code.equals("111111") ? "222222" : "111111");
        click(screen, R.id.btCommit);
        awaitToast("验证码错误");

        ((EditText) screen.findViewById(R.id.etBankNum)).setText("6217 00");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        // With the right code but a too-short number, the number is rejected, the screen stays
        // open and the seeded card is still stored.
        click(screen, R.id.btCommit);
        awaitToast("银行卡号格式不正确");
        assertFalse(screen.isFinishing());
        assertEquals("6222020200112233445", user(server).get("bank_number").getAsString());
    }

    @Test
    public void asksForBankThenCardNumber() {
        TiedCardActivity screen = Robolectric.setupActivity(TiedCardActivity.class);
        // With no bank chosen, commit prompts for a bank; after one is chosen, asking for a code
        // with no number prompts for the number.
        click(screen, R.id.btCommit);
        awaitToast("请选择银行");
        TestServer.await(() -> {
            click(screen, R.id.rlChoose);
            return screen.findViewById(R.id.rlChooseBank).getVisibility() == View.VISIBLE;
        });
        click(screen, R.id.tvRight);
        click(screen, R.id.tv_sendCode);
        awaitToast("请输入银行卡号");
    }
}
