// Stand-in for the ICBC pay SDK's PayResp (billing SDK, not served by Maven): the bank app's answer; the
// stand-in SDK never makes one.
package com.icbc.paysdk.model;

public class PayResp {
    private String tranCode;

    public String getTranCode() {
        return tranCode;
    }
}
