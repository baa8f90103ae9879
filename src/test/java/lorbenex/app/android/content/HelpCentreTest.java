/*
 * Tests the help centre screen signed out. Its ListView puts a GridView of categories in a header
 * row and lists the chosen category's questions below it. Tapping a question shows its answer and
 * leaves the others closed. Tapping another category reloads the questions beneath the same
 * header.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.TestServer.texts;
import static lorbenex.app.android.content.ContentTestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.HelpCentresActivity;

/** Help centre: categories on top, their questions below, a tapped question shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {

    @Test
    public void categoriesListTheirQuestionsAndATapExpandsTheAnswer() {
        ContentTestSupport.signedOut();
        HelpCentresActivity a = Robolectric.setupActivity(HelpCentresActivity.class);
        ListView list = a.findViewById(R.id.lvMyList);
        // The adapter count of 3 includes the header row, so the first category has two questions.
        TestServer.await(() -> list.getHeaderViewsCount() == 1 && list.getAdapter() != null
                && list.getAdapter().getCount() == 3);
        assertEquals("帮助中心", ((TextView) a.findViewById(R.id.tvTop)).getText().toString());
        // Adapter position 0 is the header, which is the category grid itself.
        GridView categories = (GridView) list.getAdapter().getView(0, null, list);
        assertEquals(List.of("注册登录", "充值提现", "投资理财", "安全保障"), rows(categories));
        assertEquals("如何注册账号？", texts(list.getAdapter().getView(1, null, list)));

        // Position 1 is the first question. Its view is fetched again afterwards so the assertion
        // sees the opened state.
        list.performItemClick(null, 1, 0);
        View first = list.getAdapter().getView(1, null, list);
        TextView answer = first.findViewById(R.id.tvContent);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("在登录页点击“注册”，输入手机号和短信验证码并设置登录密码即可完成注册。", answer.getText().toString());
        // The other question stays closed.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.tvContent).getVisibility());

        // The second category, recharge and withdrawal, replaces the questions below the same
        // header.
        categories.performItemClick(null, 1, 1);
        TestServer.await(() -> "充值多久到账？".equals(texts(list.getAdapter().getView(1, null, list))));
        assertEquals("提现收取手续费吗？", texts(list.getAdapter().getView(2, null, list)));
    }
}
