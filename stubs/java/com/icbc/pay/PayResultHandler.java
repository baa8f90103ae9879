// Stand-in for the ICBC pay SDK's PayResultHandler (billing SDK, not served by Maven): where the SDK
// leaves the bank app's answer (c: request error, b: pay response). Nothing here ever sets them.
package com.icbc.pay;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class PayResultHandler {
    public static ReqErr c;
    public static PayResp b;
}
