/*
 * Locks the SMS-code button, and the voice-code button when one is given, for the length of a
 * countdown, then unlocks them. onTick rewrites the SMS label with the whole seconds left and
 * greys it; onFinish restores the label, the orange colour and taps. The caller passes the total
 * time and tick interval and calls start(), as with any CountDownTimer.
 */
package lorbenex.app.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 短信验证码倒计时: while it runs the SMS button shows the seconds left and, like the voice
 * button (when given), takes no taps; at the end both are usable again.
 */
public class BootrapCount extends CountDownTimer {
    private final Context context;
    private final TextView tvCode;
    private final TextView tvVoice;

    /**
     * Form without a voice button: tvVoice stays null, so every voice step is skipped.
     */
    public BootrapCount(Context context, long millisInFuture, long countDownInterval, TextView tvCode) {
        this(context, millisInFuture, countDownInterval, tvCode, null);
    }

    public BootrapCount(Context context, long millisInFuture, long countDownInterval, TextView tvCode,
                        TextView tvVoice) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.tvCode = tvCode;
        this.tvVoice = tvVoice;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Locking is repeated on every tick rather than done once; CountDownTimer fires the first
        // tick right after start(), so the buttons lock immediately.
        tvCode.setClickable(false);
        tvCode.setEnabled(false);
        // Integer division floors the value: with 59,400 ms left the label reads 59秒后重新获取.
        tvCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        tvCode.setTextColor(context.getResources().getColor(R.color.font_color_737373));
        if (tvVoice != null) {
            tvVoice.setClickable(false);
            tvVoice.setEnabled(false);
        }
    }

    @Override
    public void onFinish() {
        tvCode.setText("重新获取");
        tvCode.setClickable(true);
        tvCode.setEnabled(true);
        tvCode.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
        if (tvVoice != null) {
            tvVoice.setClickable(true);
            tvVoice.setEnabled(true);
        }
    }
}
