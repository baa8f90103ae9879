// Stand-in for Umeng share's UMImage (SDK not served by Maven): a plain stand-in holding the image's
// resource id (the share chooser carries text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
