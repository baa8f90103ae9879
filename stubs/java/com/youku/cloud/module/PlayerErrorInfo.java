// Stand-in for the Youku cloud player's PlayerErrorInfo (SDK not served by Maven): the error detail the
// app reads (the stand-in player reports no errors).
package com.youku.cloud.module;

public class PlayerErrorInfo {
    private final String webUrl;

    public PlayerErrorInfo(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
