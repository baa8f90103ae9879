// Stand-in for the ICBC pay SDK's ReqErr (billing SDK, not served by Maven): a request error from the bank
// app; the stand-in SDK never makes one.
package com.icbc.paysdk.model;

public class ReqErr {
}
