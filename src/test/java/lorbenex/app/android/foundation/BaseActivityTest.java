/*
 * Checks what BaseActivity gives every screen: the order of its lifecycle hooks, its progress
 * dialog and toasts, and disposing of registered requests on destroy. It also checks that the
 * signed-in id is read before any hook runs, and covers the egg-draw prize dialogs shown to a user
 * who has not drawn. HookActivity records each hook call and exposes the protected rxManager.
 * signIn stores a user id in shared preferences before every test, so activity creation can read
 * it.
 */
package lorbenex.app.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.ui.activity.CouponActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ext.RxManager;
import stubserver.StubServer;

/** What every screen inherits from BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Minimal subclass: each hook appends its name, so the list records the order BaseActivity
     * calls them in.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        String userSeenInHooks;

        @Override
        public void loadViewLayout() {
            calls.add("loadViewLayout");
            // Captured in the first hook; matching the stored id shows bao_user_id is filled
            // before any hook runs.
            userSeenInHooks = bao_user_id;
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void Instancebefore() {
            calls.add("Instancebefore");
        }

        @Override
        public void InstanceAfter() {
            calls.add("InstanceAfter");
        }

        /**
         * Package-level access to the protected manager so a test can register a disposable.
         */
        RxManager rxManagerForTest() {
            return rxManager;
        }
    }

    @Before
    public void signIn() {
        // Written before each test so the id is in preferences when an activity is created.
        SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), "bao_user_id", "u1");
    }

    @Test
    public void hooksRunInOrderAfterSignInStateIsRead() {
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);
        assertEquals(List.of("loadViewLayout", "Instancebefore", "initView", "InstanceAfter"), activity.calls);
        assertEquals("u1", activity.userSeenInHooks);
    }

    @Test
    public void hudShowsMessageAndToastsFallBackToRetryText() {
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);
        activity.showHud("正在提交");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals("正在提交", ((TextView) hud.findViewById(R.id.tv_hud_message)).getText().toString());
        // dismiss closes the dialog shown by showHud.
        activity.dismiss();
        assertFalse(hud.isShowing());

        // With no argument the toast falls back to the please-try-again string resource.
        activity.showShortToast();
        assertEquals(activity.getString(R.string.please_try_again_later), ShadowToast.getTextOfLatestToast());
        activity.showLongToast("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lotteryPrizeGoesFromTheEggToThePrizeToPointsManagement() {
        // a user who has not drawn (the seed user has), with the session MainActivity and sign-in store
        StubServer server = TestServer.fresh();
        // The seeded user 10001 is copied under a new id, token and mobile, so a user who has not
        // drawn exists; deepCopy leaves the seed row unchanged.
        JsonObject user = server.find("users", "bao_user_id", "10001").deepCopy();
        user.addProperty("bao_user_id", "10002");
        user.addProperty("access_token", "token10002");
        user.addProperty("mobile", "13800138002");
        server.table("users").add(user);
        // Session values a signed-in screen reads; ifzadan 0 marks no draw yet, and it must read 1
        // after the prize is received.
        for (String[] pref : new String[][]{{"bao_user_id", "10002"}, {"access_token", "token10002"}, {"is_login", "1"},
                {"ifzadan", "0"}, {"versionName", "v2.9.3"}, {"appver_code", "code"}}) {
            SharedPreferenceUtil.putInfoString(RuntimeEnvironment.getApplication(), pref[0], pref[1]);
        }
        CouponActivity screen = Robolectric.setupActivity(CouponActivity.class);
        // dialogWith finds a showing dialog that contains the given view; the egg dialog appears
        // after an asynchronous step, so it is polled.
        TestServer.await(() -> TestServer.dialogWith(R.id.ivZadan) != null);
        Dialog egg = TestServer.dialogWith(R.id.ivZadan);
        // Tapping the egg closes its dialog and opens the prize dialog, here 100 points.
        egg.findViewById(R.id.ivZadan).performClick();
        assertFalse(egg.isShowing());
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("100积分", ((TextView) prize.findViewById(R.id.tvPrize)).getText().toString());
        // Receiving closes the prize dialog, sets ifzadan to 1 and starts points management, whose
        // total is then awaited at 600.
        prize.findViewById(R.id.btnReceive).performClick();
        assertFalse(prize.isShowing());
        assertEquals("1", SharedPreferenceUtil.getInfoString(RuntimeEnvironment.getApplication(), "ifzadan"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntegralManageActivity.class.getName(), next.getComponent().getClassName());
        IntegralManageActivity points = Robolectric.buildActivity(IntegralManageActivity.class, next).setup().get();
        TestServer.await(() -> ((TextView) points.findViewById(R.id.tv_integral)).getText().toString().equals("600"));
    }

    @Test
    public void destroyCancelsPendingRequests() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        // never() emits nothing and never ends, so only disposal by the manager can mark it
        // disposed.
        Disposable pending = Observable.never().subscribe();
        controller.get().rxManagerForTest().register(pending);
        // Destroy is reached through pause and stop, and it disposes of everything registered in
        // rxManager.
        controller.pause().stop().destroy();
        assertTrue(pending.isDisposed());
    }
}
