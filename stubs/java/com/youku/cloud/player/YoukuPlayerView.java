// Stand-in for the Youku cloud player's YoukuPlayerView (SDK not served by Maven): a plain stand-in view
// (a black frame, usable from layouts) that plays nothing. playYoukuVideo reports onPrepared and then
// onComplete to the PlayerListener on the main thread; goFullScreen/goSmallScreen turn the attached
// activity to landscape/portrait, as the SDK does, and isFullScreen tells which.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YoukuPlayerView extends FrameLayout {
    private Activity activity;
    private PlayerListener playerListener;
    private YoukuUIListener uiListener;
    private boolean fullScreen;
    private boolean showBackBtn;
    private VideoDefinition definition;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        this.definition = definition;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setUIListener(YoukuUIListener listener) {
        uiListener = listener;
    }

    public void setShowBackBtn(boolean show) {
        showBackBtn = show;
    }

    public void showSystemUI() {
    }

    public void playYoukuVideo(String vid) {
        post(() -> {
            if (playerListener != null) {
                playerListener.onPrepared();
                playerListener.onComplete();
            }
        });
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void goFullScreen() {
        fullScreen = true;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void goSmallScreen() {
        fullScreen = false;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        playerListener = null;
    }
}
