/*
 * Runs the points mall screens against the stub server from PointsTestSupport: the grouped item
 * list, an item's detail, the confirmation popup, and the record, coupon and message screens an
 * exchange reaches. Each test signs in a user with a given point balance and keeps the returned
 * JsonObject, which is the server's record, so point and address changes are read or made on it
 * directly. openItem opens a detail and waits until it has loaded; popup() then reaches the
 * confirm sheet the exchange button opens.
 */
package lorbenex.app.android.points;

import static lorbenex.app.android.points.PointsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.AddLocationActivity;
import lorbenex.app.android.ui.activity.CouponActivity;
import lorbenex.app.android.ui.activity.IntegralMallActivity;
import lorbenex.app.android.ui.activity.IntegralMallDetailActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MessageInfosActivity;

/** The points mall — items, an item's detail, exchanging it, the exchange record. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * "remain_num" is passed as the list passes it (see the first test), and the detail uses it
     * for its button: "0" gives the sold-out label. Waits for the name because the detail loads
     * asynchronously, then pauses so the first tap on it registers.
     */
    private static IntegralMallDetailActivity openItem(String id, String remain) {
        Intent intent = new Intent().putExtra("id", id).putExtra("remain_num", remain);
        IntegralMallDetailActivity a = Robolectric.buildActivity(IntegralMallDetailActivity.class, intent).setup().get();
        TestServer.await(() -> !((TextView) a.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        TestServer.pauseBetweenTaps();
        return a;
    }

    /**
     * The popup comes from the application's shadow, not the activity, so this is simply the
     * latest popup shown anywhere.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMallListsItemsByGroupAndAnItemOpensItsDetail() {
        PointsTestSupport.signedInUser(500);
        IntegralMallActivity a = Robolectric.setupActivity(IntegralMallActivity.class);
        ListView groups = a.findViewById(R.id.lv_integral_mall);
        TestServer.await(() -> groups.getAdapter() != null);
        // The points label reads from the signed-in user's 500 points.
        assertEquals("积分500", text(a.getWindow().getDecorView(), R.id.tv_jifen));
        // Two groups in the list; only the first, physical goods, is inspected.
        assertEquals(2, groups.getAdapter().getCount());

        View physical = groups.getAdapter().getView(0, null, groups);
        assertEquals("实物商品", text(physical, R.id.tv_integral_title));
        GridView grid = physical.findViewById(R.id.gv_jifen);
        // Each cell gives name, price, unit and either a remaining count or the sold-out label.
        assertEquals(List.of("定制保温杯|800|积分|剩余20件", "蓝牙音箱|3000|积分|已兑完"), rows(grid));

        TestServer.pauseBetweenTaps();
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralMallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first cell opens item "1" with its remaining count "20", as shown in its cell.
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("20", detail.getStringExtra("remain_num"));
    }

    @Test
    public void exchangingTakesThePointsAndRecordsTheOrder() {
        JsonObject user = PointsTestSupport.signedInUser(500);
        IntegralMallDetailActivity a = openItem("3", "100");
        assertEquals("10元话费", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("200", text(a.getWindow().getDecorView(), R.id.tv_price));

        // Exchanging takes two taps: the detail's button opens the popup sheet, whose own
        // btn_exchange confirms.
        a.findViewById(R.id.btn_exchange).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        View sheet = popup.getContentView();
        // The prompt names the item and its price, 200.
        assertEquals("确定花费积分兑换10元话费吗？需要200积分", text(sheet, R.id.tv_tips));
        sheet.findViewById(R.id.btn_exchange).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("兑换成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        // 500 points minus the 200 price leaves 300 on the server's record.
        assertEquals(300, user.get("integeral").getAsLong());

        IntegralMallActivity mall = Robolectric.setupActivity(IntegralMallActivity.class);
        ListView list = mall.findViewById(R.id.lv_integral_mall);
        // A freshly opened mall reads the new balance, 300.
        TestServer.await(() -> "积分300".equals(text(mall.getWindow().getDecorView(), R.id.tv_jifen)));
        TestServer.pauseBetweenTaps();
        mall.findViewById(R.id.tv_exchange).performClick();
        // The record tab lists one row for this exchange, with the points spent as −200.
        TestServer.await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("10元话费|-200积分|"));
    }

    @Test
    public void aCouponGoodReachesTheCouponsAndTheExchangeIsMessaged() {
        // 100 points are enough for item "4", as the successful exchange shows.
        PointsTestSupport.signedInUser(100);
        IntegralMallDetailActivity a = openItem("4", "500");
        a.findViewById(R.id.btn_exchange).performClick();
        popup().getContentView().findViewById(R.id.btn_exchange).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);

        CouponActivity coupons = Robolectric.setupActivity(CouponActivity.class);
        ViewGroup pager = coupons.findViewById(R.id.pagerDetail);
        // The coupon pager builds its pages asynchronously, so this waits for both pages and for
        // one coupon in the first list.
        TestServer.await(() -> pager.getChildCount() == 2
                && ((ListView) pager.getChildAt(0).findViewById(R.id.lvList)).getAdapter().getCount() == 1);
        ListView list = pager.getChildAt(0).findViewById(R.id.lvList);
        assertEquals("+1%", text(list.getAdapter().getView(0, null, list), R.id.tvRatecoupon));

        MessageInfosActivity messages = Robolectric.setupActivity(MessageInfosActivity.class);
        ListView inbox = messages.findViewById(R.id.lvMyCoupon);
        // The exchange also leaves one message in the inbox.
        TestServer.await(() -> inbox.getAdapter() != null && rows(inbox).size() == 1);
        assertTrue(rows(inbox).get(0), rows(inbox).get(0).startsWith("积分兑换成功|"));
    }

    @Test
    public void tooFewPointsKeepTheButtonOffAndTheServerRefusesALateExchange() {
        JsonObject user = PointsTestSupport.signedInUser(100);
        IntegralMallDetailActivity poor = openItem("4", "500");
        // The detail loaded while the user had 100 points, so the button is on.
        assertTrue(poor.findViewById(R.id.btn_exchange).isClickable());
        // Dropping the balance on the server after the detail has loaded makes the server, not the
        // button, refuse the exchange.
        user.addProperty("integeral", 50);
        poor.findViewById(R.id.btn_exchange).performClick();
        popup().getContentView().findViewById(R.id.btn_exchange).performClick();
        TestServer.await(() -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
        // The refused exchange leaves the 50 points as they were.
        assertEquals(50, user.get("integeral").getAsLong());

        IntegralMallDetailActivity tooDear = openItem("3", "100");
        // Item "3" costs 200, more than the 100 held, so its button is off.
        assertFalse(tooDear.findViewById(R.id.btn_exchange).isClickable());
        IntegralMallDetailActivity soldOut = openItem("2", "0");
        // A remaining count of "0" turns the button into the sold-out label and switches it off.
        assertEquals("已兑完", text(soldOut.getWindow().getDecorView(), R.id.btn_exchange));
        assertFalse(soldOut.findViewById(R.id.btn_exchange).isClickable());
    }

    @Test
    public void aPhysicalItemNeedsAnAddress() {
        // 1000 points for item "1", whose price in the list is 800.
        JsonObject user = PointsTestSupport.signedInUser(1000);
        IntegralMallDetailActivity a = openItem("1", "20");
        a.findViewById(R.id.btn_exchange).performClick();
        View sheet = popup().getContentView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_add_address).getVisibility());
        sheet.findViewById(R.id.btn_exchange).performClick();
        // Without an address the exchange is refused before any points are taken.
        TestServer.await(() -> "请先添加收货地址".equals(ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.tv_add_address).performClick();
        // The add-address link starts AddLocationActivity; the address itself is then put on the
        // server record directly.
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), add.getComponent().getClassName());

        JsonObject address = new JsonObject();
        address.addProperty("name", "李四");
        address.addProperty("tel", "13900001234");
        address.addProperty("province_name", "上海市");
        address.addProperty("city_name", "浦东新区");
        address.addProperty("address", "世纪大道1号");
        user.add("address", address);
        // A new detail is opened because the first one loaded before the address existed.
        IntegralMallDetailActivity withAddress = openItem("1", "20");
        withAddress.findViewById(R.id.btn_exchange).performClick();
        View sheet2 = popup().getContentView();
        assertEquals(View.VISIBLE, sheet2.findViewById(R.id.liner_address).getVisibility());
        // The sheet joins province, city and street with nothing between them, and puts three
        // spaces between name and phone.
        assertEquals("上海市浦东新区世纪大道1号", text(sheet2, R.id.tv_address_name));
        assertEquals("李四   13900001234", text(sheet2, R.id.tv_address_name_tel));
        sheet2.findViewById(R.id.btn_exchange).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // 1000 minus the 800 price leaves 200.
        assertEquals(200, user.get("integeral").getAsLong());
    }

    @Test
    public void signedOutTheRecordTabAsksToSignIn() {
        // Only the server is set up, with no user signed in.
        PointsTestSupport.server();
        IntegralMallActivity a = Robolectric.setupActivity(IntegralMallActivity.class);
        ListView groups = a.findViewById(R.id.lv_integral_mall);
        TestServer.await(() -> groups.getAdapter() != null);
        assertEquals("积分0", text(a.getWindow().getDecorView(), R.id.tv_jifen));
        a.findViewById(R.id.tv_exchange).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The sign-in screen is started with "iffragment" set to "1".
        assertEquals("1", login.getStringExtra("iffragment"));
    }
}
