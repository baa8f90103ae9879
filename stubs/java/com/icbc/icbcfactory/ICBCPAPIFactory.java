// Stand-in for the ICBC pay SDK's ICBCPAPIFactory (billing SDK, not served by Maven): a plain stand-in
// that makes and releases the stand-in ICBCAPI.
package com.icbc.icbcfactory;

import android.content.Context;

import com.icbc.paysdk.ICBCAPI;

public class ICBCPAPIFactory {
    private ICBCAPI api;

    public ICBCAPI createICBCAPI(Context context) {
        if (api == null) {
            api = new ICBCAPI();
        }
        return api;
    }

    public void releaseICBCAPI(Context context) {
        api = null;
    }
}
