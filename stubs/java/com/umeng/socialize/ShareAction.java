// Stand-in for Umeng share's ShareAction (SDK not served by Maven): a plain stand-in that hands the link
// on to Android's ACTION_SEND chooser (title as subject; description and URL as text) and reports to its
// UMShareListener: onStart, then onResult once the chooser is shown, or onError if it can't be started.
// Which app the user then picks is not known here; the platform only goes into the chooser's title.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            String text = web.getUrl();
            if (web.getDescription() != null) {
                text = web.getDescription() + "\n" + text;
            }
            if (web.getTitle() != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
            send.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, String.valueOf(platform)));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
