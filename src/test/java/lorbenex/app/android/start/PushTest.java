/*
 * Tests one path: JPushInterface.deliverCustomMessage hands a titled custom message to the
 * application, and the test finds the dialog it shows by its tvMsg view. It checks the title, body
 * and button texts, closes the dialog through btnCancel, and checks that the manifest requests the
 * overlay-window permission.
 */
package lorbenex.app.android.start;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;

/** A pushed custom message reaches the application's receiver and shows as a dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void customMessageShowsItsDialog() throws Exception {
        Start.fresh();
        Robolectric.setupActivity(MainActivity.class);
        JPushInterface.deliverCustomMessage(RuntimeEnvironment.getApplication(), "回款通知", "您出借的优选计划已回款", null);
        // Runs the work the receiver posted, so the dialog exists before it is looked up.
        Start.idle();
        Dialog shown = TestServer.dialogWith(R.id.tvMsg);
        // Title, body and button text, joined by texts in view order.
        assertEquals("回款通知|您出借的优选计划已回款|知道了", TestServer.texts(shown.findViewById(R.id.tvMsg).getRootView()));
        Start.tap(shown.findViewById(R.id.btnCancel));
        assertEquals(false, shown.isShowing());
        // The overlay window it opens from the application context needs this permission.
        assertEquals(true, java.util.Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
    }
}
