/*
 * Countdown for the voice-code button. During the countdown it shows a seconds-left label on that
 * button and disables both it and the SMS button. When the countdown ends it puts back the voice
 * button's original text and colour and re-enables both buttons. The original text is captured in
 * the constructor, so the timer must be built while the button still shows its idle label.
 */
package lorbenex.app.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 语音验证码倒计时: while it runs the voice button shows the seconds left and neither it nor the
 * SMS button takes taps; at the end both are usable again.
 */
public class BootrapCountVoice extends CountDownTimer {
    private final Context context;
    private final TextView tvVoice;
    private final TextView tvCode;
    private final CharSequence voiceText;

    public BootrapCountVoice(Context context, long millisInFuture, long countDownInterval, TextView tvVoice,
                             TextView tvCode) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.tvVoice = tvVoice;
        this.tvCode = tvCode;
        // Read before any tick runs; onFinish writes it back, so a timer built while a countdown
        // label is showing would restore that countdown label.
        this.voiceText = tvVoice.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvVoice.setClickable(false);
        tvVoice.setEnabled(false);
        // With 30,900 ms left the label reads 语音验证码30秒后可重新获取, because the division floors.
        tvVoice.setText("语音验证码" + millisUntilFinished / 1000 + "秒后可重新获取");
        tvVoice.setTextColor(context.getResources().getColor(R.color.font_color_737373));
        tvCode.setClickable(false);
        tvCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        tvVoice.setText(voiceText);
        tvVoice.setClickable(true);
        tvVoice.setEnabled(true);
        tvVoice.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
        tvCode.setClickable(true);
        tvCode.setEnabled(true);
    }
}
