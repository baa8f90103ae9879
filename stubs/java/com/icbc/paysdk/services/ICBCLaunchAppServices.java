// Stand-in for the ICBC pay SDK's ICBCLaunchAppServices (billing SDK, not served by Maven): the package
// name of the installed ICBC app ("com.icbc"), or null when it isn't installed (always, on this host).
package com.icbc.paysdk.services;

import android.content.Context;

public class ICBCLaunchAppServices {
    private static final String ICBC_APP = "com.icbc";

    public String getPayPackageName(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(ICBC_APP) != null ? ICBC_APP : null;
    }
}
