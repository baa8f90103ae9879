/*
 * Robolectric test of the milestone web screen, run against the stub server with the seed user
 * signed in. It checks the address the WebView loads. It then feeds two addresses to the screen's
 * WebViewClient: advance_achieve starts the main activity with a jifenJump extra and finishes the
 * screen, and return_back just finishes it.
 */
package lorbenex.app.android.money;

import static lorbenex.app.android.money.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.MilepostAcitivity;
import stubserver.StubServer;

/** The milestone page and its two links. */
@RunWith(RobolectricTestRunner.class)
public class MilepostTest {
    /**
     * Supplies the base URL that the page and the link addresses are built on.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    @Test
    public void milestonePageLinksBackAndOnToTheHomeScreen() {
        MilepostAcitivity screen = Robolectric.setupActivity(MilepostAcitivity.class);
        WebView web = screen.findViewById(R.id.webview);
        // The page comes from the stub server's base URL followed by get_lcb_index.
        assertEquals(server.baseUrl() + "get_lcb_index", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client is called directly, as the WebView would call it when the page navigates.
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "advance_achieve");
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertStarted(MainActivity.class, home);
        assertEquals("1", home.getStringExtra("jifenJump"));
        assertTrue(screen.isFinishing());

        // A second screen is needed because the first one is already finishing.
        MilepostAcitivity again = Robolectric.setupActivity(MilepostAcitivity.class);
        WebView web2 = again.findViewById(R.id.webview);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, server.baseUrl() + "return_back");
        assertTrue(again.isFinishing());
    }
}
