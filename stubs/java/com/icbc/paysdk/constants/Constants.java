// Stand-in for the ICBC pay SDK's Constants (billing SDK, not served by Maven): the pay addresses the app
// sets.
package com.icbc.paysdk.constants;

public class Constants {
    public static String PAY_LIST_IP;
    public static String Start_B2C_IP;
}
