package lorbenex.app.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 自定义土司: shows msg in the middle of the screen, yOffset dp below the centre.
 */
public class CustomToast {
    private final Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void show(String msg, int yOffset) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, DensityUtils.dp2px(context, yOffset));
        toast.show();
    }
}
