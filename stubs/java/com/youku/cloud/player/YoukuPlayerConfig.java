// Stand-in for the Youku cloud player's YoukuPlayerConfig (SDK not served by Maven): a plain stand-in;
// the settings are accepted and unused, since the stand-in player plays nothing.
package com.youku.cloud.player;

import android.content.Context;

public class YoukuPlayerConfig {
    public static void setLog(boolean log) {
    }

    public static void setClientIdAndSecret(String clientId, String clientSecret) {
    }

    public static void onInitial(Context context) {
    }
}
