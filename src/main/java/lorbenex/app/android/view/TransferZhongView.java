/*
 * A KeTransferView preset with the argument "1" for the in-transfer tab.
 */
package lorbenex.app.android.view;

import android.content.Context;

/** 债券管理的"转让中"页：已申请转让、尚未转出的出借 */
public class TransferZhongView extends KeTransferView {

    public TransferZhongView(Context context) {
        super(context, "1");
    }
}
