/*
 * Exercises the bond transfer flow against the stub server with a signed-in user: the bond
 * screen's pages of holdings, the detail screen's copies and lowering amount, its summary dialog
 * and the server's refusals. setUp gives every test a fresh server and a sign-in before any screen
 * is built. The detail screen opens with holding id u_p_id and product id 102. Both the screen and
 * the server check the number of copies, so some tests enter values that one side accepts and the
 * other refuses.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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
import lorbenex.app.android.ui.activity.BondManageActivity;
import lorbenex.app.android.ui.activity.BondTransferDetailActivity;
import stubserver.StubServer;

/** List the transferable holdings, open one and apply to transfer it. */
@RunWith(RobolectricTestRunner.class)
public class BondTransferTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    /** The list of page index of the bond screen (可转让, 转让中, 已转让). */
    private static ListView page(BondManageActivity screen, int index) {
        // Pages are read as the pager's children by index, so a page not yet created gives null;
        // callers check for null before counting rows.
        ViewGroup pager = screen.findViewById(R.id.pagerDetail);
        return listIn(pager.getChildAt(index));
    }

    private BondTransferDetailActivity openDetail(String holding) {
        Intent intent = new Intent(app(), BondTransferDetailActivity.class).putExtra("u_p_id", holding).putExtra("p_id", "102");
        return Robolectric.buildActivity(BondTransferDetailActivity.class, intent).setup().get();
    }

    @Test
    public void transferableHoldingIsAppliedForAndShowsAsTransferring() {
        BondManageActivity bonds = Robolectric.setupActivity(BondManageActivity.class);
        // In the seed data, holding 90001 of 优选计划35期 is the only transferable one.
        TestServer.await(() -> page(bonds, 0) != null && count(page(bonds, 0)) == 1);
        ListView transferable = page(bonds, 0);
        assertEquals("优选计划35期", text(row(transferable, 0), R.id.tv_title));
        assertEquals("2000.00元", text(row(transferable, 0), R.id.tv_investmentMoney));
        clickRow(transferable, 0);
        Intent next = shadowOf(bonds).getNextStartedActivity();
        assertEquals(BondTransferDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("90001", next.getStringExtra("u_p_id"));
        assertEquals("102", next.getStringExtra("p_id"));

        BondTransferDetailActivity detail = Robolectric.buildActivity(BondTransferDetailActivity.class, next).setup().get();
        TestServer.await(() -> text(detail, R.id.tv_title).equals("优选计划35期"));
        assertEquals("8%", text(detail, R.id.tv_zhuanYear));
        ((EditText) detail.findViewById(R.id.et_copies)).setText("10");
        ((EditText) detail.findViewById(R.id.et_downMoney)).setText("5");
        // 10 copies at 100 each come to 1000.00; lowering the price by 5 leaves 995.00 to receive,
        // and a positive lowering shows as 倒贴转让.
        click(detail.findViewById(R.id.but_invest));
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("1000.00元", text(summary.getWindow().getDecorView(), R.id.tv_TouziMoney));
        assertEquals("995.00元", text(summary.getWindow().getDecorView(), R.id.tv_sendCount));
        assertEquals("倒贴转让", text(summary.getWindow().getDecorView(), R.id.tv_turn));

        click(summary.findViewById(R.id.ll_confirm));
        awaitToast("转让申请已提交");
        assertTrue(detail.isFinishing());
        // The holding's turn_state becomes 1, and one row is added to turns.
        assertEquals("1", server.find("investments", "id", "90001").get("turn_state").getAsString());
        assertEquals(1, server.table("turns").size());

        BondManageActivity again = Robolectric.setupActivity(BondManageActivity.class);
        TestServer.await(() -> page(again, 1) != null && count(page(again, 1)) == 1);
        // After the application the holding moves from page 0 (可转让) to page 1 (转让中).
        assertEquals(0, count(page(again, 0)));
        assertEquals("优选计划35期", text(row(page(again, 1), 0), R.id.tv_title));
    }

    @Test
    public void holdingAlreadyOfferedIsRefused() {
        // A turn_state of 1 marks the holding as already on offer, so the detail screen refuses it
        // as soon as it opens.
        server.find("investments", "id", "90001").addProperty("turn_state", "1");
        openDetail("90001");
        awaitToast("该笔出借不可转让");
    }

    @Test
    public void serverRefusesTooManyCopies() {
        BondTransferDetailActivity detail = openDetail("90001");
        TestServer.await(() -> text(detail, R.id.tv_title).equals("优选计划35期"));
        // The screen allows up to (2000 + 500) / 100 = 25 copies when lowering by 500; the holding has 20.
        ((EditText) detail.findViewById(R.id.et_copies)).setText("20");
        ((EditText) detail.findViewById(R.id.et_downMoney)).setText("500");
        ((EditText) detail.findViewById(R.id.et_copies)).setText("21");
        // 21 is within the screen's limit of 25, so only the server's check against the holding's
        // 20 copies stops it, and turn_state stays 0.
        click(detail.findViewById(R.id.but_invest));
        awaitToast("最多可转让20份");
        JsonObject holding = server.find("investments", "id", "90001");
        assertEquals("0", holding.get("turn_state").getAsString());
    }

    @Test
    public void tooManyCopiesAfterAValidEntryGreysTheButtonForGood() {
        BondTransferDetailActivity detail = openDetail("90001");
        TestServer.await(() -> text(detail, R.id.tv_title).equals("优选计划35期"));
        ((EditText) detail.findViewById(R.id.et_copies)).setText("10");
        ((EditText) detail.findViewById(R.id.et_downMoney)).setText("5");
        ((EditText) detail.findViewById(R.id.et_copies)).setText("30");
        // With a lowering of 5 the limit is (2000 + 5) / 100 = 20.05, which 30 exceeds.
        assertEquals("最大可转让份数是20.05", ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.but_invest));
        // After the tap and 1.5 s of waiting, the same toast is still the latest one and no
        // summary dialog has opened.
        TestServer.settle(1500);
        assertEquals("最大可转让份数是20.05", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
