// Stand-in for Umeng share's UMShareConfig (SDK not served by Maven): a plain stand-in; the setting is
// kept and unused.
package com.umeng.socialize;

public class UMShareConfig {
    private int sinaAuthType;

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }
}
