/*
 * Hosts ProductFragmentNew in a bare FragmentActivity and checks its three column headers with
 * their product counts, the per-type list pages held as child fragments, the new-client page,
 * pull-to-refresh and recreation. openTab waits until three column views exist; listPage and
 * newClientPage then look the pages up in the tab's child fragment manager, and rows are read
 * through the shared helpers, which skip the pull-to-refresh header. A pull reloads both the list
 * and the column counts, so tests that add products to the server after opening check both.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.product.fragment.ProductListFragment;
import stubserver.StubServer;

/** The product tab, its columns and lists; a product opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /**
     * Set by openTab and read by tests that look for activities started from the tab.
     */
    private FragmentActivity host;

    private ProductFragmentNew openTab() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        ProductFragmentNew tab = new ProductFragmentNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        LinearLayout columns = tab.getView().findViewById(R.id.mColumnContent);
        // The three columns appear only after the server's column data arrives, so this wait marks
        // the tab as loaded.
        TestServer.await(() -> columns.getChildCount() == 3);
        return tab;
    }

    private static String column(ProductFragmentNew tab, int index) {
        // Reads the header text of the column at index, which includes its product count, as in
        // 优选计划(3).
        return ((TextView) ((LinearLayout) tab.getView().findViewById(R.id.mColumnContent)).getChildAt(index)).getText().toString();
    }

    /** The list page of the column with this type. */
    private ProductListFragment listPage(ProductFragmentNew tab, String type) {
        for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            // A page without a view is skipped, so a caller waiting for a non-null page gets one
            // whose list can be read.
            if (f instanceof ProductListFragment && type.equals(((ProductListFragment) f).TypeId) && f.getView() != null) {
                return (ProductListFragment) f;
            }
        }
        return null;
    }

    private static View newClientPage(ProductFragmentNew tab) {
        for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof lorbenex.app.android.ui.product.fragment.NewClientFragment) {
                return f.getView();
            }
        }
        // Throwing here, rather than returning null, turns a missing page into an immediate test
        // failure.
        throw new AssertionError("no new-client page");
    }

    @Test
    public void columnsListAndTapOpensDetail() {
        signIn();
        ProductFragmentNew tab = openTab();
        assertEquals("新手专享(1)", column(tab, 0));
        // The 3 here agrees with the three rows of list type "1" checked below.
        assertEquals("优选计划(3)", column(tab, 1));
        assertEquals("散标(1)", column(tab, 2));

        TestServer.await(() -> listPage(tab, "1") != null && count(listPage(tab, "1").lvList.getRefreshableView()) == 3);
        ListView list = listPage(tab, "1").lvList.getRefreshableView();
        View first = row(list, 0);
        assertEquals("优选计划35期", text(first, R.id.tvProductName));
        assertEquals("8.0", text(first, R.id.tv_rate_year));
        assertEquals("10", text(first, R.id.tv_sendcount));
        assertEquals("立即出借", text(first, R.id.btConfirm));
        assertEquals("已投满", text(row(list, 1), R.id.btConfirm));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tvCountDown).getVisibility());
        // The not-yet-open row's lighter button leaves the first row's own colour alone.
        assertEquals(0xFFFF7C00, ((GradientDrawable) first.findViewById(R.id.btConfirm).getBackground()).getColor().getDefaultColor());

        // The pull-to-refresh header is row 0, so the first product is row 1.
        list.performItemClick(first, 1, 1);
        // The detail starts some time after the tap, so the test waits for it instead of reading
        // it straight away.
        TestServer.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("product_id"));
        assertEquals("1", detail.getStringExtra("id"));
        // signIn stored an empty name_real, so this name was written while the tab loaded or when
        // the row was tapped.
        assertEquals("张三", Products.pref("name_real"));
    }

    @Test
    public void countdownGoesOnWhenItsRowIsBoundAgain() {
        signIn();
        // canbuy_date is in seconds: the current time divided by 1000, plus 3600, opens product
        // 104 one hour from now.
        server.find("products", "id", "104").addProperty("canbuy_date", System.currentTimeMillis() / 1000 + 3600);
        ProductFragmentNew tab = openTab();
        TestServer.await(() -> listPage(tab, "1") != null && count(listPage(tab, "1").lvList.getRefreshableView()) == 3);
        ListView list = listPage(tab, "1").lvList.getRefreshableView();
        View soon = row(list, 2);
        // Fifteen minutes of looper time pass, leaving about 45 of the 60, so the countdown should
        // begin 00:4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // Binding row 2 again into the same view, as a scrolling list recycles it, checks that the
        // countdown carries on instead of restarting.
        list.getAdapter().getView(2 + list.getHeaderViewsCount(), soon, list);
        idle();
        // The countdown text itself is the failure message, so a wrong value shows up in the
        // report.
        assertTrue(text(soon, R.id.tvCountDown), text(soon, R.id.tvCountDown).startsWith("00:4"));
    }

    /** Drags the pull wrapper down by 300 px, as a user pulls to refresh. */
    private static void pullDown(View wrapper) {
        long t = android.os.SystemClock.uptimeMillis();
        // The touch starts at y 50, moves through 200 to 350 and lifts there: a 300 px drag spread
        // over 150 ms.
        wrapper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        wrapper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 50, 200, 0));
        wrapper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 50, 350, 0));
        wrapper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 50, 350, 0));
    }

    @Test
    public void pullToRefreshReloadsListAndColumnCounts() {
        signIn();
        ProductFragmentNew tab = openTab();
        TestServer.await(() -> listPage(tab, "1") != null && count(listPage(tab, "1").lvList.getRefreshableView()) == 3);
        // A deep copy leaves the seeded product untouched; only id and term change, and the new
        // row's title 优选计划38期 shows the term is part of the displayed name.
        com.google.gson.JsonObject added = server.find("products", "id", "102").deepCopy();
        added.addProperty("id", "106");
        added.addProperty("term", "38");
        server.table("products").add(added);

        ProductListFragment page = listPage(tab, "1");
        // The drag goes to the PullToRefreshListView wrapper, not to its inner ListView.
        pullDown(page.lvList);
        TestServer.await(() -> count(page.lvList.getRefreshableView()) == 4);
        // The column header updates apart from the list, so its count is awaited on its own.
        TestServer.await(() -> column(tab, 1).equals("优选计划(4)"));
        assertEquals("优选计划38期", text(row(page.lvList.getRefreshableView(), 3), R.id.tvProductName));
    }

    @Test
    public void signedOutListIsReplacedByLoginPrompt() {
        ProductFragmentNew tab = openTab();
        TestServer.await(() -> listPage(tab, "1") != null);
        ProductListFragment page = listPage(tab, "1");
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rlNoLogin).getVisibility());
        // Signed out, no rows are read; the test only checks that the login prompt takes the
        // list's place.
        assertEquals(View.GONE, page.lvList.getVisibility());
    }

    @Test
    public void newClientColumnShowsStepsAndItsProduct() {
        signIn();
        ProductFragmentNew tab = openTab();
        View newClient = newClientPage(tab);
        ListView list = newClient.findViewById(R.id.lvMyList);
        TestServer.await(() -> count(list) == 1);
        assertEquals("新手专享12期", text(row(list, 0), R.id.tvProductName));
        // The seed user has invested already: the new-client steps are done.
        assertEquals("新手任务已完成", text(newClient, R.id.btn_jump));
    }

    @Test
    public void expiredSessionLeavesListEmpty() {
        signIn();
        put("access_token", "stale");
        ProductFragmentNew tab = openTab();
        View newClient = newClientPage(tab);
        ListView list = newClient.findViewById(R.id.lvMyList);
        // Nothing to wait for exists here, since the expected empty list looks the same as before
        // loading, so a fixed settle comes before the check.
        TestServer.settle(1500);
        assertEquals(0, count(list));
        assertEquals("设置交易密码", text(newClient, R.id.btn_jump));
    }

    @Test
    public void listPageSurvivesRecreationAndStillRefreshesTheColumns() {
        signIn();
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProductFragmentNew before = new ProductFragmentNew();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, before).commitNow();
        TestServer.await(() -> listPage(before, "1") != null);
        c.recreate();
        idle();
        // After recreate, the restored tab is a new instance, so it is fetched from the fragment
        // manager at android.R.id.content, and before is not used again.
        ProductFragmentNew tab = (ProductFragmentNew) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestServer.await(() -> listPage(tab, "1") != null && count(listPage(tab, "1").lvList.getRefreshableView()) == 3);

        // A second copy, even with the same id, is enough to raise the column count to 4.
        server.table("products").add(server.find("products", "id", "102").deepCopy());
        pullDown(listPage(tab, "1").lvList);
        // The column count updating after a pull shows that the restored list page still reaches
        // the new tab.
        TestServer.await(() -> column(tab, 1).equals("优选计划(4)"));
    }
}
