/*
 * Opens ProductDetailNewActivity for seeded products using the product_id and type extras, and
 * checks the header figures, the tab pager and what the 我要出借 button does for signed-out,
 * signed-in, new-client, not-yet-open and sold-out cases. Screens are opened through open, which
 * waits until tvTitle has text as the sign that the product has loaded; the tab lists are then
 * filled by idling the main looper. Type "1" products show two tabs, and the type "5" loan project
 * shows five, including borrower and repayment tabs. The last test covers
 * ProductDetailMoreActivity, whose extras are named pid and bond_sign instead.
 */
package lorbenex.app.android.products;

import static lorbenex.app.android.products.Products.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.HeTongWebActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ProductDetailMoreActivity;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.product.activity.WantInvestActivity;
import lorbenex.app.android.ui.product.fragment.RepaymentRecordFragment;
import stubserver.StubServer;

/** The product detail, its tabs, and what 我要出借 does. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // The home screen sets up the image loader that the borrower's documents tab uses.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
    }

    private ProductDetailNewActivity open(String productId, String type) {
        // Here the id extra carries the product type, while product_id names the product.
        Intent intent = new Intent(app(), ProductDetailNewActivity.class).putExtra("product_id", productId).putExtra("id", type);
        ProductDetailNewActivity screen = Robolectric.buildActivity(ProductDetailNewActivity.class, intent).setup().get();
        // An empty title means the product has not arrived yet.
        TestServer.await(() -> !text(screen, R.id.tvTitle).isEmpty());
        return screen;
    }

    /** Opens the detail, waits for it, recreates it as a rotation does and returns the title shown then. */
    private String titleAfterRotation(String productId, String type) {
        Intent intent = new Intent(app(), ProductDetailNewActivity.class).putExtra("product_id", productId).putExtra("id", type);
        ActivityController<ProductDetailNewActivity> controller = Robolectric.buildActivity(ProductDetailNewActivity.class, intent).setup();
        TestServer.await(() -> !text(controller.get(), R.id.tvTitle).isEmpty());
        // recreate destroys the activity and builds a new one, so controller.get() is read again
        // afterwards rather than keeping the old instance.
        controller.recreate();
        TestServer.await(() -> !text(controller.get(), R.id.tvTitle).isEmpty());
        return text(controller.get(), R.id.tvTitle);
    }

    private static int pages(ProductDetailNewActivity screen) {
        // Tabs are counted through the pager's adapter, which reports every page whether or not
        // its view has been built.
        return ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    @Test
    public void detailShowsRateTermAmountsAndTabs() {
        signIn();
        // signIn stores an empty real name; setting one makes the user verified, so the tabs show
        // their content rather than a verification prompt.
        put("name_real", "张三");
        ProductDetailNewActivity screen = open("102", "1");
        assertEquals("优选计划35期", text(screen, R.id.tvTitle));
        assertEquals("8.0", text(screen, R.id.tvLiLv1));
        assertEquals("90天", text(screen, R.id.tvMonth));
        assertEquals("650份", text(screen, R.id.tvNumFen));
        assertEquals("10万", text(screen, R.id.tvAllNum));
        assertEquals("35%", text(screen, R.id.tvRate));
        assertEquals("到期还本付息", text(screen, R.id.tvLiXiStyle));
        assertEquals("我要出借", text(screen, R.id.tvConfirm));
        assertEquals(2, pages(screen));
        // The tab lists fill after the header does, so the looper is idled before they are read.
        idle();
        ListView info = screen.findViewById(R.id.lvList1);
        assertEquals(2, count(info));
        assertEquals("产品介绍", text(row(info, 0), R.id.tvUserInfo));
        ListView invests = screen.findViewById(R.id.lvList);
        assertEquals(1, count(invests));
        assertEquals("138****8000", text(row(invests, 0), R.id.tvUser));

        click(screen.findViewById(R.id.tvHTCode));
        Intent contract = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeTongWebActivity.class.getName(), contract.getComponent().getClassName());
        // The contract link is built from the server base URL and the product id, and it is passed
        // in the pnameid extra.
        assertEquals(server.baseUrl() + "html_page/contract?p_id=102", contract.getStringExtra("pnameid"));
    }

    @Test
    public void loanProjectHasBorrowerTabs() {
        signIn();
        put("name_real", "张三");
        ProductDetailNewActivity screen = open("105", "5");
        assertEquals(5, pages(screen));
        idle();
        assertEquals("李*", text(screen, R.id.tvName));
        assertEquals("借款人已通过审核", text(screen, R.id.tvContent));
        // 等额本息: three equal instalments of principal and interest
        ListView plan = null;
        // This keeps the list of the last RepaymentRecordFragment found among the activity's
        // fragments, or null if there is none.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            plan = f instanceof RepaymentRecordFragment ? f.getView().findViewById(R.id.lvList) : plan;
        }
        assertEquals(3, count(plan));
        // In row 0 the interest is 10183.89 − 9908.89 = 275.00; by row 2 it has fallen to 92.50
        // while the instalment stays 10183.89, so the principal share grows as interest shrinks.
        assertEquals("10183.89", text(row(plan, 0), R.id.tvJinE));
        assertEquals("9908.89", text(row(plan, 0), R.id.tvBJ));
        assertEquals("10183.89", text(row(plan, 2), R.id.tvJinE));
        assertEquals("+92.50", text(row(plan, 2), R.id.tvLiXi));
    }

    @Test
    public void detailStillShowsAfterRotation() {
        signIn();
        put("name_real", "张三");
        assertEquals("优选计划35期", titleAfterRotation("102", "1"));
        // Both a plain product and the loan project keep their title through recreation.
        assertEquals("个人消费借款8期", titleAfterRotation("105", "5"));
    }

    @Test
    public void signedOutInvestingAsksForSignInFirst() {
        ProductDetailNewActivity screen = open("102", "1");
        click(screen.findViewById(R.id.tvConfirm));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("iffragment"));
        // Signed out (no real name stored), the product tabs ask for verification first.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlNoConfirm).getVisibility());
    }

    @Test
    public void signedInInvestingOpensTheInvestScreen() {
        signIn();
        ProductDetailNewActivity screen = open("102", "1");
        click(screen.findViewById(R.id.tvConfirm));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WantInvestActivity.class.getName(), next.getComponent().getClassName());
        // On the invest screen the id extra carries the product id itself, unlike the detail
        // screen, where it carries the type.
        assertEquals("102", next.getStringExtra("id"));
    }

    @Test
    public void newClientProductIsRefusedToInvestedUser() {
        signIn();
        ProductDetailNewActivity screen = open("101", "4");
        click(screen.findViewById(R.id.tvConfirm));
        assertEquals("把机会留给新人吧!", ShadowToast.getTextOfLatestToast());
        // The seed user already has investments, so the type "4" new-client product answers with a
        // toast and starts nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void productNotYetOpenShowsItsOpeningTime() {
        signIn();
        ProductDetailNewActivity screen = open("104", "1");
        click(screen.findViewById(R.id.tvConfirm));
        // Product 104 opens far in the future, so the tap only shows its opening time; startsWith
        // leaves the rest of the toast unchecked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开放时间:2100-01-01"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void soldOutProductCannotBeInvested() {
        signIn();
        ProductDetailNewActivity screen = open("103", "1");
        assertEquals("已投满", text(screen, R.id.tvConfirm));
        // For a sold-out product, the button's text changes and its clicks are turned off rather
        // than answered.
        assertEquals(false, screen.findViewById(R.id.tvConfirm).isClickable());
    }

    @Test
    public void moreDetailShowsProductAndInvestList() {
        Intent intent = new Intent(app(), ProductDetailMoreActivity.class).putExtra("pid", "102").putExtra("bond_sign", "0");
        ProductDetailMoreActivity more = Robolectric.buildActivity(ProductDetailMoreActivity.class, intent).setup().get();
        ViewGroup pager = more.findViewById(R.id.vp_product_detail);
        // Both pager pages and their lists load asynchronously, so one wait covers page creation
        // and both row counts together.
        TestServer.await(() -> pager.getChildCount() == 2 && count(listIn(pager.getChildAt(0))) == 2
                && count(listIn(pager.getChildAt(1))) == 1);
        assertEquals("2000.00", text(row(listIn(pager.getChildAt(1)), 0), R.id.tvJinE));
    }
}
