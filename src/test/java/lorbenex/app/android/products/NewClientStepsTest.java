/*
 * Drives NewClientFragment, hosted in a bare FragmentActivity, and checks which step its btn_jump
 * button offers for a given seed-user record and where a tap leads. setUp strips the seed user's
 * two investments so the user counts as new. Each test then edits the user's JsonObject in place
 * before openColumn, because the column reads the user from the server while it loads. The
 * real-name test also follows the tap into NameAttestationActivity and checks both the server
 * record and the stored preference.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.product.fragment.NewClientFragment;
import lorbenex.app.android.utils.CallBack;
import stubserver.StubServer;

/** The new-client column's step button, by how far the user is (complete_num), and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class NewClientStepsTest {
    private StubServer server;
    private JsonObject user;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // This is a live handle: tests change fields on it and later read back what the server
        // wrote into it.
        user = server.find("users", "bao_user_id", USER_ID);
        // Index 1 is removed before index 0 so the first removal does not shift the second; with
        // no investments left, the user is treated as new.
        server.table("investments").remove(1);
        server.table("investments").remove(0);
        signIn();
    }

    private View openColumn(String expectedButton) {
        host = Robolectric.setupActivity(FragmentActivity.class);
        CallBack ignored = bean -> { };
        NewClientFragment column = new NewClientFragment(host, ignored);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        View root = column.getView();
        android.widget.ListView list = root.findViewById(R.id.lvMyList);
        // Waiting on the button text as well as the row count lets a test pass just by reaching
        // the expected step, as the balance test does.
        TestServer.await(() -> count(list) == 1 && text(root, R.id.btn_jump).equals(expectedButton));
        return root;
    }

    @Test
    public void withoutTransactionPasswordTheButtonSetsIt() {
        user.addProperty("pass_deal", "");
        View column = openColumn("设置交易密码");
        click(column.findViewById(R.id.btn_jump));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ModifyTransactionPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("transaction"));
    }

    @Test
    public void unverifiedUserIsVerifiedByRealName() {
        user.addProperty("name_real", "");
        View column = openColumn("实名认证");
        click(column.findViewById(R.id.btn_jump));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NameAttestationActivity.class.getName(), next.getComponent().getClassName());

        NameAttestationActivity verify = Robolectric.buildActivity(NameAttestationActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.et_name)).setText("李四");
        ((EditText) verify.findViewById(R.id.et_idcard)).setText("11010119900307451");
        click(verify.findViewById(R.id.bt_submit));
        assertEquals("请输入正确的身份证号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((EditText) verify.findViewById(R.id.et_idcard)).setText("110101199003074514");
        click(verify.findViewById(R.id.bt_submit));
        // Success is reported only after the server answers, so the toast is awaited rather than
        // read at once.
        awaitToast("实名认证成功");
        assertEquals("李四", user.get("name_real").getAsString());
        assertEquals("李四", pref("name_real"));
    }

    @Test
    public void verifiedUserWithoutMoneyIsOfferedTheFirstProduct() {
        user.addProperty("balance", 0.0);
        openColumn("立即出借");
    }

    @Test
    public void aUserWhoHasInvestedIsNoLongerNew() throws Exception {
        JsonObject held = new JsonObject();
        held.addProperty("bao_user_id", USER_ID);
        // A bare record carrying only the user id is enough for the user to stop counting as new.
        server.table("investments").add(held);
        host = Robolectric.setupActivity(FragmentActivity.class);
        NewClientFragment column = new NewClientFragment(host, bean -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        // isNewUser is private, so it is read by reflection; the lambda wraps
        // IllegalAccessException because the await condition cannot throw checked exceptions.
        java.lang.reflect.Field isNewUser = NewClientFragment.class.getDeclaredField("isNewUser");
        isNewUser.setAccessible(true);
        TestServer.await(() -> {
            try {
                return !isNewUser.getBoolean(column);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
