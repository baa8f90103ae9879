/*
 * Drives the risk quiz through its eight questions with a chosen option, then checks three things:
 * the level the quiz reports, the risk_level the stub server stores, and how the result screen
 * shows that level. answerAll waits for the first question and can answer it once and step back,
 * so the later answer replaces it. It then taps the same option on every question and submits, and
 * the tests build the result screen from the intent the quiz started. The last case opens the
 * result screen with no quiz taken and expects a prompt instead.
 */
package lorbenex.app.android.content;

import static lorbenex.app.android.TestServer.pauseBetweenTaps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.QuestionAnsweringActivity;
import lorbenex.app.android.ui.activity.QuestionfinfishActivity;
import stubserver.StubServer;

/** Risk quiz: the level, and the result screen, come from the answers given. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Maps an option number from 1 to 4 to its row view, so OPTION[4] is the fourth row; index 0
     * holds no view id so option numbers index the array directly.
     */
    private static final int[] OPTION = {0, R.id.rlName01, R.id.rlName02, R.id.rlName03, R.id.rlName04};

    /** Answers question 1 with first, steps back once if asked, then every question with option. */
    private static Intent answerAll(QuestionAnsweringActivity a, int first, int option) {
        TextView title = a.findViewById(R.id.tv_title);
        // Questions load asynchronously, so the first title is awaited before its option labels
        // are read.
        TestServer.await(() -> "您的年龄是？".equals(title.getText().toString()));
        assertEquals("60岁以上", ((TextView) a.findViewById(R.id.tvName01)).getText().toString());
        // When first differs from option, question 1 gets first, the screen moves to question 2,
        // and ivLast goes back to question 1 so the loop below overwrites that answer; with equal
        // values this detour is skipped.
        if (first != option) {
            a.findViewById(OPTION[first]).performClick();
            TestServer.await(() -> "您的家庭年收入是？".equals(title.getText().toString()));
            a.findViewById(R.id.ivLast).performClick();
            assertEquals("您的年龄是？", title.getText().toString());
        }
        for (int i = 0; i < 8; i++) {
            // The title taken before each tap lets the wait notice that the next question arrived;
            // the eighth tap has no next question, so it is not awaited and the title stays on the
            // last question checked below.
            String before = title.getText().toString();
            a.findViewById(OPTION[option]).performClick();
            if (i < 7) {
                TestServer.await(() -> !before.equals(title.getText().toString()));
            }
        }
        assertEquals("您能承受的最大亏损是？", title.getText().toString());
        pauseBetweenTaps();
        a.findViewById(R.id.ivCom).performClick();
        // The success toast is awaited before reading the started activity, so the intent taken is
        // the one submitting produced.
        TestServer.await(() -> "评估完成".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void boldAnswersGiveTheActiveProfile() {
        StubServer s = ContentTestSupport.signedIn();
        QuestionAnsweringActivity a = Robolectric.setupActivity(QuestionAnsweringActivity.class);
        // The fourth option on every question gives level 3, passed as the level extra and saved
        // as the user's risk_level.
        Intent result = answerAll(a, 4, 4);
        assertEquals(QuestionfinfishActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("level"));
        assertEquals("3", s.find("users", "bao_user_id", ContentTestSupport.USER).get("risk_level").getAsString());

        // Built from the quiz's own intent, the result screen reads the level extra passed on and
        // shows its type and allocation.
        QuestionfinfishActivity f = Robolectric.buildActivity(QuestionfinfishActivity.class, result).setup().get();
        TextView type = f.findViewById(R.id.tvType);
        TestServer.await(() -> "积极型".equals(type.getText().toString()));
        assertEquals("50%", ((TextView) f.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void aChangedAnswerCountsInsteadOfTheFirstOne() {
        ContentTestSupport.signedIn();
        QuestionAnsweringActivity a = Robolectric.setupActivity(QuestionAnsweringActivity.class);
        // Question 1 first gets option 4 and is then redone with option 1; level 1 shows the
        // redone answer counted, not the first.
        Intent result = answerAll(a, 4, 1);
        assertEquals("1", result.getStringExtra("level"));
        QuestionfinfishActivity f = Robolectric.buildActivity(QuestionfinfishActivity.class, result).setup().get();
        TestServer.await(() -> "保守型".equals(((TextView) f.findViewById(R.id.tvType)).getText().toString()));
        assertEquals("80%", ((TextView) f.findViewById(R.id.tvSafe)).getText().toString());
    }

    @Test
    public void resultScreenBeforeAnyQuizSaysSo() {
        ContentTestSupport.signedIn();
        // Started with no intent, the screen gets no level from a quiz and must report that no
        // assessment was taken.
        Robolectric.setupActivity(QuestionfinfishActivity.class);
        TestServer.await(() -> "您还没有进行风险评估".equals(ShadowToast.getTextOfLatestToast()));
    }
}
