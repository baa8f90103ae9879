/*
 * Shows bond list rows with turn_state "2"; tapping these rows opens nothing.
 */
package lorbenex.app.android.view;

import android.content.Context;

/** 债券管理的"已转让"页 */
public class AlreadyTransferView extends KeTransferView {

    public AlreadyTransferView(Context context) {
        super(context, "2");
    }
}
