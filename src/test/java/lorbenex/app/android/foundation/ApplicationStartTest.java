package lorbenex.app.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;

/** The application starts with the library stand-ins and shows pushed messages. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateRunsAndPushedMessageShowsDialog() {
        // onCreate has run: the system-made instance is the one the app hands out.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getAppInstance());

        Intent intent = new Intent(BaseApplication.MESSAGE_RECEIVED_ACTION);
        intent.putExtra(BaseApplication.KEY_TITLE, "系统通知");
        intent.putExtra(BaseApplication.KEY_MESSAGE, "您的投资已到账");
        LocalBroadcastManager.getInstance(BaseApplication.getAppInstance()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统通知", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("您的投资已到账", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(!dialog.isShowing());
    }
}
