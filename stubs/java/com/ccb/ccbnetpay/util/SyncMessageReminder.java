// Stand-in for the CCB pay SDK's SyncMessageReminder (billing SDK, not served by Maven): only the
// listener interface the app implements, through which a CCB pay failure is reported.
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder {
    public interface OnSyncMessageReceivedListener {
        void receivedMessage(int type, String data);
    }
}
