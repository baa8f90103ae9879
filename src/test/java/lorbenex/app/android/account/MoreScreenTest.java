/*
 * Checks the More screen's update handling. open() stores an installed version in preferences,
 * builds MoreActivity and waits for the server's version check to fill tv_ifNew. The tests then
 * expect 2.9.3 to count as newest, 2.8.0 as older and 1.9.0 as below the minimum that forces an
 * update. They also check the update dialog's wording and buttons, the enqueued download and the
 * two entries that open other screens.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.MoreActivity;
import lorbenex.app.android.ui.activity.UserProtocolActivity;
import lorbenex.app.android.ui.activity.WriteOffActivity;
import stubserver.StubServer;

/** The More screen's version check, update dialog and download, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    private MoreActivity open(String version) {
        // Both forms are stored, without and with the v prefix.
        put("versionNameNoV", version);
        put("versionName", "v" + version);
        MoreActivity screen = Robolectric.setupActivity(MoreActivity.class);
        // The check answers on another thread, so the screen is returned only once its result
        // shows.
        TestServer.await(() -> !text(screen, R.id.tv_ifNew).isEmpty());
        return screen;
    }

    @Test
    public void newestVersionNeedsNoUpdate() {
        MoreActivity screen = open("2.9.3");
        // The title is built from the stored version, e.g. 2.9.3 gives 优选宝  V2.9.3.
        assertEquals("优选宝  V2.9.3", text(screen, R.id.tv_name));
        assertEquals("已是最新", text(screen, R.id.tv_ifNew));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.rl_checkUpdate);
        // An up-to-date version shows no dialog when checked again.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void olderVersionOffersTheUpdateAndDownloadsIt() {
        MoreActivity screen = open("2.8.0");
        assertEquals("有新版本可安装", text(screen, R.id.tv_ifNew));
        click(screen, R.id.rl_checkUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(update, R.id.tv_info).contains("优化登录与注册流程"));
        assertEquals("下载更新包", dialogText(update, R.id.btn_left));
        // Reports that installs may be requested before the download button is tapped.
        shadowOf(screen.getPackageManager()).setCanRequestPackageInstalls(true);
        update.findViewById(R.id.btn_left).performClick();
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is enqueued; its id may be 0 or 1, so whichever exists is checked
        // against the server's download path.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.baseUrl() + "download/app-release.apk",
                shadowOf(downloads.getRequest(0) != null ? downloads.getRequest(0) : downloads.getRequest(1)).getUri().toString());
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() {
        MoreActivity screen = open("1.9.0");
        click(screen, R.id.rl_checkUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        // Below the minimum, the dialog offers 我就不 and 马上更新 instead of the download button.
        assertEquals("我就不", dialogText(update, R.id.btn_left));
        assertEquals("马上更新", dialogText(update, R.id.btn_right));
    }

    @Test
    public void entriesOpenPrivacyAndAccountClosing() {
        MoreActivity screen = open("2.9.3");
        click(screen, R.id.rlYS);
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy entry opens UserProtocolActivity with flag "2".
        assertEquals("2", privacy.getStringExtra("flag"));
        click(screen, R.id.rlOff);
        assertEquals(WriteOffActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
