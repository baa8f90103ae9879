package lorbenex.app.android.foundation;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.application.BaseApplication;

/** The application starts with the library stand-ins (its pushed messages: start/PushTest). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateRunsAndHandsOutItsInstance() {
        // onCreate has run: the system-made instance is the one the app hands out.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getAppInstance());
    }
}
