/*
 * Walks the app from its launcher activity to the main window, building each next screen under
 * Robolectric from the explicit intent the current one started. Between steps the main looper is
 * idled in short rounds with real sleeps, so answers from the local stub server can arrive. Each
 * screen is laid out at 1080×1920, drawn to a bitmap, printed as its visible texts and saved as a
 * numbered PNG; each dialog is printed once.
 */
package lorbenex.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.view.widget.GuideScrollLayout;

/**
 * The start command (`mvn -o test -Dtest=StartProgram`; left out of the plain test run): starts the
 * stand-in server, launches the manifest's MAIN/LAUNCHER activity under Robolectric, lets the splash
 * hand on (the guide on a first run, then the main window), switches through the main window's four
 * tabs and prints each screen reached (activity and visible texts), saving each as a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private int shot;
    /**
     * Dialogs already printed; one that stays shown over several screens is printed only on first
     * sight.
     */
    private final java.util.Set<Dialog> printed = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        // The server is started first because fresh() publishes the address the app reads.
        System.out.println("stand-in server at " + TestServer.fresh().baseUrl());
        // The user grants what the app asks for on its first run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first activity resolved for the launcher intent is opened with an explicit
        // component.
        Activity screen = open(new Intent(launch).setClassName(launch.getPackage(), found.get(0).activityInfo.name));
        show(screen);
        while (!(screen instanceof MainActivity)) {
            // Advances the looper clock 1.5 s on each pass, running the tasks that are delayed up
            // to then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            if (screen instanceof GuideActivity) {
                GuideScrollLayout pages = screen.findViewById(R.id.scrollLayout);
                // Page 0 is already on screen, so paging starts at 1, and each page is shown after
                // 2 s of looper time.
                for (int page = 1; page < pages.getChildCount(); page++) {
                    pages.snapToScreen(page);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    show(screen);
                }
                screen.findViewById(R.id.bt_guide_start).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Started intents are taken in order; those without a component are skipped until an
            // explicit one appears.
            while (next.getComponent() == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = open(next);
            show(screen);
        }
        for (int tab : new int[]{R.id.rb_product, R.id.rb_find, R.id.rb_personal, R.id.rb_home}) {
            screen.findViewById(tab).performClick();
            show(screen);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets answers arrive, then prints the screen (and any dialog over it) and saves its picture. */
    private void show(Activity a) throws Exception {
        // Forty rounds of idling with 25 ms sleeps give about one second of real time for replies
        // from other threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Fixed exact specs and layout give every screen the same 1080×1920 frame that texts()
        // clips against.
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        root.draw(new Canvas(picture));
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && printed.add(d)) {
                System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Example: the third picture, if it is of MainActivity, is saved as 03-MainActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName())))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the views inside the 1080x1920 screen (a view at x,y of its parent's content). */
    private static String texts(View v) {
        return texts(v, 0, 0);
    }

    /**
     * x and y are the parent's on-screen content origin; left and top then give this view's
     * absolute position.
     */
    private static String texts(View v, int x, int y) {
        int left = x + v.getLeft();
        int top = y + v.getTop();
        // A view that is not VISIBLE or lies wholly outside the frame contributes nothing, and
        // neither do its children.
        if (v.getVisibility() != View.VISIBLE || left >= 1080 || top >= 1920 || left + v.getWidth() <= 0 || top + v.getHeight() <= 0) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().replace('\n', ' ');
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children get this view's position minus its scroll, so scrolled content is
                // tested where it appears; non-empty texts are joined with " | ".
                String t = texts(((ViewGroup) v).getChildAt(i), left - v.getScrollX(), top - v.getScrollY());
                if (!t.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : " | ").append(t);
                }
            }
        }
        return sb.toString();
    }
}
