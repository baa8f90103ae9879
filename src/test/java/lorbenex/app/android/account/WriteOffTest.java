/*
 * Closes the signed-in seed user's account through WriteOffActivity, then checks that a later
 * sign-in is refused. The password field and the confirm button only raise a confirmation dialog,
 * and its confirm button sends the request. The first test checks what the app did, request
 * addresses, the is_login preference and the server's status field, and then tries LoginActivity.
 * The second test checks that an empty or wrong password leaves the account active.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.WriteOffActivity;
import lorbenex.app.android.utils.InfoDialog;
import stubserver.StubServer;

/** Closing the account. */
@RunWith(RobolectricTestRunner.class)
public class WriteOffTest {
    /**
     * Fresh for every test, so a closed account does not carry over into the next test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /**
     * The tip title is filled only after the screen's content arrives, so waiting for it means the
     * rights list is ready too.
     */
    private WriteOffActivity open() {
        WriteOffActivity screen = Robolectric.setupActivity(WriteOffActivity.class);
        TestServer.await(() -> !text(screen, R.id.tvTipTitle).isEmpty());
        return screen;
    }

    @Test
    public void accountIsClosedAndCannotSignInAgain() {
        WriteOffActivity screen = open();
        assertEquals("账号注销确认", text(screen, R.id.tv_top));
        assertEquals("注销账号后，您将放弃以下权益", text(screen, R.id.tvTipTitle));
        RecyclerView rights = screen.findViewById(R.id.recyclerView);
        // The seed data lists three rights the user gives up.
        assertEquals(3, rights.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.etPassword)).setText(PASSWORD);
        screen.findViewById(R.id.but_attestation).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(prompt, R.id.tv_content).startsWith("注销前请确认账户余额已提现"));
        // Records every address requested while the dialog is confirmed, until the success toast
        // appears.
        List<String> asked = TestServer.addressesDuring(() -> {
            prompt.findViewById(R.id.tv_confirm).performClick();
            awaitToast("账号已注销");
        });
        // The close request went to change_account_status, and no address carried the password in
        // its text.
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.endsWith("change_account_status")));
        assertTrue(asked.toString(), asked.stream().noneMatch(a -> a.contains(PASSWORD)));
        assertTrue(screen.isFinishing());
        // "3" is the value ContentTestSupport.signedOut also writes, so the app ends up signed
        // out.
        assertEquals("3", pref("is_login"));
        // On the server, status "0" marks the account as closed and "1" as active (see the second
        // test).
        assertEquals("0", seedUser(server).get("status").getAsString());

        // A fresh login attempt with the same number must be stopped by an InfoDialog, not by a
        // toast.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(MOBILE);
        click(login, R.id.iv_kuang);
        click(login, R.id.butNext);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertEquals("该账号已注销，无法登录", dialogText(ShadowDialog.getLatestDialog(), R.id.tvMsg));
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheAccount() {
        WriteOffActivity screen = open();
        // With an empty password the tap is refused on the device with a toast, and no dialog
        // opens.
        screen.findViewById(R.id.but_attestation).performClick();
        assertEquals("请正确输入登录密码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etPassword)).setText("wrongpass1");
        screen.findViewById(R.id.but_attestation).performClick();
        // The wrong password is checked only by the server, after the dialog has been confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitToast("登录密码错误");
        assertTrue(!screen.isFinishing());
        assertEquals("1", seedUser(server).get("status").getAsString());
    }

    /**
     * Reads a TextView inside a dialog by id and returns its text as a String.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
