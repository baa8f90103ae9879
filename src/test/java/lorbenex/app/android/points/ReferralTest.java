/*
 * Drives the referral screen, its share sheet and the ambassador screen under Robolectric against
 * the stub server, asserting on what each screen shows and what the server tables hold afterwards.
 * Each test seeds the server through PointsTestSupport before it builds the activity, so the
 * screen's requests see that data. Share taps go through shareVia, which waits for the sheet's
 * link and then reads the text out of the chooser intent the activity starts. The tests read
 * fields the app's requests wrote straight off the user object they added, since that object is
 * the record the server table holds.
 */
package lorbenex.app.android.points;

import static lorbenex.app.android.points.PointsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.TuiGuangDaShiActivity;
import lorbenex.app.android.umeng.ShareDialog;

/** Jobs 4 and 5: the referral page, its ranking, sharing the invitation link, the ambassador page. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /** Idles the main looper for a while, for answers nothing on screen waits for. */
    private static void settle() {
        // Runs on wall-clock time: for half a second the main looper is drained again and again,
        // with the server's pause between passes, so that late replies still get handled; the last
        // idle catches anything posted during the final pause.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.pauseBetweenTaps();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a share platform in the open share sheet and returns the text handed to Android's share chooser. */
    private static String shareVia(RecommendActivity a, int platform) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        // The sheet asks for the link (toRecommend) as it opens; a tap before the answer shares nothing.
        TestServer.await(() -> ReflectionHelpers.getField(sheet, "web") != null);
        GridView grid = sheet.findViewById(R.id.share_gridview);
        // The grid's rows are read in order, so platform 0 is 微信, 1 is 朋友圈 and 2 is 新浪微博.
        assertEquals(List.of("微信", "朋友圈", "新浪微博"), rows(grid));
        shadowOf(grid).performItemClick(platform);
        // A platform tap closes the sheet and starts a chooser that wraps the send intent; the
        // EXTRA_TEXT of that inner intent is the shared text.
        assertFalse(sheet.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theRankingShowsTheBiggestRedPacketsFirst() {
        // Signed out, so the ranking comes from the seed data alone.
        PointsTestSupport.server();
        RecommendActivity a = Robolectric.setupActivity(RecommendActivity.class);
        ListView list = a.findViewById(R.id.lv_hong);
        TestServer.await(() -> list.getAdapter() != null);
        // Each row is rank, masked id and amount, ordered by amount from largest to smallest
        // (23,456.78 > 5,600.2 > 1,288.5 > 860), with trailing zeros dropped from the amounts.
        assertEquals(List.of("1|****2222|￥23,456.78", "2|****4444|￥5,600.2", "3|****1111|￥1,288.5", "4|****3333|￥860"),
                rows(list));
    }

    @Test
    public void signedInTheShareSheetSharesTheUsersInvitationLink() {
        PointsTestSupport.signedInUser(0);
        // Storage permission is granted before the screen opens, so the share path runs with it in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecommendActivity a = Robolectric.setupActivity(RecommendActivity.class);
        TestServer.pauseBetweenTaps();
        a.findViewById(R.id.btn_share).performClick();
        // Platform 1 is 朋友圈; the link's recommend value is the signed-in user's id, p1.
        String text = shareVia(a, 1);
        assertTrue(text, text.endsWith("https://www.app-share.example/m_register?recommend=p1"));
    }

    @Test
    public void signedOutSharingOffersToSignInOrInviteDirectly() {
        PointsTestSupport.server();
        RecommendActivity a = Robolectric.setupActivity(RecommendActivity.class);
        TestServer.pauseBetweenTaps();
        a.findViewById(R.id.btn_share).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Signed out, the share button first opens an offer dialog; tv_invitation closes it and
        // goes on to the share sheet.
        offer.findViewById(R.id.tv_invitation).performClick();
        assertFalse(offer.isShowing());
        // The second line of the shared text is the bare register link, with no recommend
        // parameter because no user is known.
        assertEquals("https://www.app-share.example/m_register", shareVia(a, 0).split("\n")[1]);

        TestServer.pauseBetweenTaps();
        a.findViewById(R.id.btn_share).performClick();
        TestServer.pauseBetweenTaps();
        // The offer's other choice, tv_login, goes to the sign-in screen instead of sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestServer.pauseBetweenTaps();
        // The ambassador entry also sends a signed-out user to sign in.
        a.findViewById(R.id.tv_dashi).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static TuiGuangDaShiActivity openAmbassador() {
        TuiGuangDaShiActivity a = Robolectric.setupActivity(TuiGuangDaShiActivity.class);
        // A dialog must already be the latest one here; the screen is returned only once that
        // dialog has stopped showing.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** A friend who registered naming the user as referrer and has invested 50,000 yuan. */
    private static void friendInvested50000() {
        JsonObject friend = new JsonObject();
        friend.addProperty("bao_user_id", "p2");
        // The friend's referral is the user's mobile from signedInUser, and this is what ties the
        // friend to p1.
        friend.addProperty("referral", "13812345678");
        PointsTestSupport.server.table("users").add(friend);
        // invested records 1000.00, and the amount is then overwritten on the returned record with
        // 50000.00.
        PointsTestSupport.invested(friend).addProperty("money", "50000.00");
    }

    private static int color(Button b) {
        // Works only while the button's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) b.getBackground()).getColor();
    }

    @Test
    public void aQualifiedUserAppliesToBeAnAmbassadorOnce() {
        // Here the user qualifies by having an investment of their own plus a referred friend who
        // has invested; the next test leaves out the first part.
        JsonObject user = PointsTestSupport.signedInUser(0);
        PointsTestSupport.invested(user);
        friendInvested50000();
        RecommendActivity recommend = Robolectric.setupActivity(RecommendActivity.class);
        TestServer.pauseBetweenTaps();
        recommend.findViewById(R.id.tv_dashi).performClick();
        assertEquals(TuiGuangDaShiActivity.class.getName(),
                shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());

        TuiGuangDaShiActivity a = openAmbassador();
        String page = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
        // The page URL is built from the lorbenex.server.url system property.
        assertTrue(page, page.startsWith(System.getProperty("lorbenex.server.url") + "ambassador?app_device=1&"));
        Button apply = a.findViewById(R.id.btn_Apply);
        // An orange background marks the button as active.
        assertEquals(a.getResources().getColor(R.color.font_color_ff7c00), color(apply));
        apply.performClick();
        TestServer.await(() -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses a second application with its own message, and the flag it set on the
        // user stays at 1.
        apply.performClick();
        TestServer.await(() -> "您已提交过申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", user.get("ambassador_apply").getAsString());
    }

    @Test
    public void anUnqualifiedUsersApplyButtonStaysGreyAndSendsNothing() {
        JsonObject user = PointsTestSupport.signedInUser(0);
        // Only the friend has invested, not the user, so the user does not qualify.
        friendInvested50000();
        TuiGuangDaShiActivity a = openAmbassador();
        Button apply = a.findViewById(R.id.btn_Apply);
        assertEquals(a.getResources().getColor(R.color.bg_color_cccccc), color(apply));
        apply.performClick();
        // There is nothing on screen to wait for, so settle gives any stray reply time to arrive
        // before the test asserts that no toast appeared.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(user.has("ambassador_apply"));
    }
}
