package lorbenex.app.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.ui.activity.IntegralManageActivity;

/**
 * 闸弹: shows the signed-in user's lottery prize once, as PersonalFragment does: the egg
 * (ZadanDialog), whose tap shows the prize (ReceiveDialog), whose tap opens points management.
 * After it has been shown, ifzadan is "1", so BaseActivity (which asks only while ifzadan is "0")
 * does not ask again. The points screen reads the same session (versionName, bao_user_id,
 * access_token, appver_code) from the preferences.
 */
public class ZaDanUtils {

    private ZaDanUtils() {
    }

    public static void ShowZadan(Context context, PersonlotteryResp resp, String versionName, String bao_user_id,
                                 String access_token, String appver_code) {
        if (resp == null || resp.code == null || resp.code.data == null || TextUtils.isEmpty(resp.code.data.prize)) {
            return;
        }
        SharedPreferenceUtil.putInfoString(context, "ifzadan", "1");
        ZadanDialog[] zadan = new ZadanDialog[1];
        zadan[0] = new ZadanDialog(context, view -> {
            ReceiveDialog[] receive = new ReceiveDialog[1];
            receive[0] = new ReceiveDialog(context, resp.code.data.prize, resp, v -> {
                context.startActivity(new Intent(context, IntegralManageActivity.class));
                receive[0].dismiss();
            });
            receive[0].setCanceledOnTouchOutside(false);
            receive[0].show();
            zadan[0].dismiss();
        });
        zadan[0].setCanceledOnTouchOutside(false);
        zadan[0].show();
    }
}
