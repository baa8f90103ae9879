// Stand-in for Umeng share's Config (SDK not served by Maven): a plain stand-in holding the flag the
// app sets.
package com.umeng.socialize;

public class Config {
    public static boolean isUmengSina;
}
