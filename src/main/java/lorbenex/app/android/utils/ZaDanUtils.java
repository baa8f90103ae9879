package lorbenex.app.android.utils;

import android.content.Context;
import android.text.TextUtils;

import lorbenex.app.android.bean.PersonlotteryResp;

/**
 * 闸弹: shows the signed-in user's lottery prize once. After it has been shown, ifzadan is "1",
 * so BaseActivity (which asks only while ifzadan is "0") does not ask again.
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
        InfoDialog dialog = new InfoDialog(context, resp.code.data.prize, "知道了");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
