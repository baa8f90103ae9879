/*
 * Opens the coupon rule page, the event rule page and the notice dialog activity, and checks that
 * each one shows its title, or the message passed in its intent, and finishes when its close
 * control is tapped.
 */
package lorbenex.app.android.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.DialogActivity;
import lorbenex.app.android.ui.activity.UseRuleActivtiy;
import lorbenex.app.android.ui.activity.ZaruleActivity;

/** The rule and notice pages show their title or message, and their back control closes them. */
@RunWith(RobolectricTestRunner.class)
public class RulePagesTest {

    /**
     * Casts the found view to TextView, so an id that belongs to a view of another type throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rulePagesShowTheirTitleAndGoBack() {
        PointsTestSupport.server();
        Activity coupon = Robolectric.setupActivity(UseRuleActivtiy.class);
        assertEquals("加息券使用规则", text(coupon, R.id.tv_top));
        coupon.findViewById(R.id.iv_return).performClick();
        assertTrue(coupon.isFinishing());

        Activity event = Robolectric.setupActivity(ZaruleActivity.class);
        assertEquals("活动规则", text(event, R.id.tv_top));
        event.findViewById(R.id.iv_return).performClick();
        assertTrue(event.isFinishing());
    }

    @Test
    public void theNoticeDialogShowsItsMessageUntilDismissed() {
        PointsTestSupport.server();
        // DialogActivity takes its heading and body from the intent extras named title and
        // message.
        Intent notice = new Intent().putExtra("title", "系统通知").putExtra("message", "您的兑换已发货");
        Activity a = Robolectric.buildActivity(DialogActivity.class, notice).setup().get();
        assertEquals("系统通知", text(a, R.id.tvTitle));
        assertEquals("您的兑换已发货", text(a, R.id.tvContent));
        a.findViewById(R.id.bt_dismiss).performClick();
        assertTrue(a.isFinishing());
    }
}
