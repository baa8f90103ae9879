// Stand-in for the ICBC pay SDK's ICBCAPI (billing SDK, not served by Maven): a billing stand-in. With no
// ICBC app installed, sendReq opens the ICBC web pay address (Constants.Start_B2C_IP) in the browser,
// which is where the real SDK takes the payer then. It never hands a result to PayResultHandler, so a
// payment never comes back paid.
package com.icbc.paysdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.services.ICBCLaunchAppServices;

public class ICBCAPI {
    public void sendReq(Context context, PayReq req) {
        if (new ICBCLaunchAppServices().getPayPackageName(context) != null) {
            return; // the bank app would take the request; there is none here to answer
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.Start_B2C_IP));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
