// Stand-in for Umeng share's PlatformConfig (SDK not served by Maven): a plain stand-in; platform keys
// are accepted and unused (sharing goes through Android's share chooser, see ShareAction).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
