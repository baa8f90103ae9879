/*
 * Shows a consent text that cannot be cancelled, in which the two bracketed titles are clickable
 * spans opening UserProtocolActivity with flag "1" or "2". Agreeing sends a signed agree_privacy
 * GET with the stored UUID on an io thread and closes the dialog at once without waiting for the
 * reply. Declining closes it and finishes the host when the context is an Activity.
 */
package lorbenex.app.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.activity.UserProtocolActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

/**
 * The privacy notice the home tab shows while the server has no consent for this device: the
 * two documents open from their links; agreeing records the consent of this device (its UUID) with
 * the server and closes it, declining leaves the app.
 */
public class AgreementDialog extends Dialog {
	private final Context context;

	public AgreementDialog(Context context) {
		super(context, R.style.transparentFrameStyle);
		this.context = context;
		// The back key and outside taps cannot dismiss it, so one of the two buttons must be used.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_agreement);
		String rule = "《入会协议书》";
		String policy = "《隐私权政策》";
		String text = "欢迎使用！请您仔细阅读" + rule + "和" + policy
				+ "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意以上协议。";
		SpannableString span = new SpannableString(text);
		// Span ranges come from indexOf on the assembled text, where each title occurs once; rule
		// starts at index 11, after the eleven-character greeting.
		span.setSpan(protocolLink("1"), text.indexOf(rule), text.indexOf(rule) + rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(protocolLink("2"), text.indexOf(policy), text.indexOf(policy) + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent.setText(span);
		// LinkMovementMethod is what makes the ClickableSpans react to taps.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// agree only starts the request, so dismiss runs immediately and the result is never
		// awaited.
		findViewById(R.id.tvAgree).setOnClickListener(v -> {
			agree();
			dismiss();
		});
		findViewById(R.id.tvDisagree).setOnClickListener(v -> {
			dismiss();
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		});
	}

	private void agree() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("uuid", SharedPreferenceUtil.getInfoString(context, "UUID"));
		map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
		map.put("app_device", "1");
		// getPaixu receives the three fields already put together with appver_code, so signMsg
		// goes in last.
		map.put("signMsg", Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code")));
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "agree_privacy", map);
		// The empty success handler discards the response; errors, including the 15-second
		// timeout, go to unifiedAppException.
		RetrofitHttp.getInstance().getHttp(url)
				.timeout(15, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.subscribe(s -> {
				}, KotlinExtKt::unifiedAppException);
	}

	/**
	 * Each tap starts UserProtocolActivity from the dialog's context with the span's flag as the
	 * "flag" extra.
	 */
	private ClickableSpan protocolLink(String flag) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				context.startActivity(new Intent(context, UserProtocolActivity.class).putExtra("flag", flag));
			}
		};
	}
}
