/*
 * Shows the outcome of the risk-assessment questionnaire: a risk type name, a description and a
 * bar split into up to three segments with percentages. The level extra from the launching intent
 * only decides where the jump button leads; the bar is drawn once getUserLevel gets a level from
 * the server's get_code endpoint and passes it through the handler to showLevel. That request runs
 * only when the network is up and a user id is stored, and is signed with the version name, user
 * id, token and app version code read in Instancebefore. The user can retake the questionnaire
 * after confirming in a dialog, or jump to the main screen with an extra chosen by level.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 风险评估完成页面
 *
 */
public class QuestionfinfishActivity extends BaseActivity {
	private TextView tvTop;// 头部文字提示
	private ImageView ivAgain;// 重新答题
	private ImageView ivHelp;// 帮助

	private RelativeLayout rlSafe;// 保守型
	private RelativeLayout rlSteady;// 稳健型
	private RelativeLayout rlBalance;// 积极型

	private TextView tvBalance, tvSteady, tvSafe;
	private TextView tvResults;// 结果框架
	private TextView tvType;// 风险评级

	private Context context;
	/**
	 * Holds "1", "2" or "3" for the three types; any other non-empty value leaves the bar as laid
	 * out and the jump button inactive.
	 */
	private String level;
	private Random random = new Random(System.currentTimeMillis());
	private String versionName;// 版本号
	private String bao_user_id;
	private String access_token;
	private String appver_code;
	private Dialog oneDialog;

	/**
	 * Reused by each getUserLevel call, which clears it first; insertion order is kept.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
	private RelativeLayout rl_dot;
	private ImageView iv_jump;// 跳转到主页面

	/**
	 * The only message, what 1, carries the level string as obj; getUserLevel uses dispatchMessage
	 * rather than sending, so handleMessage runs at once on the calling thread instead of being
	 * queued.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				level = (String) msg.obj;
				showLevel();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_questionfinfish);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		level = getIntent().getStringExtra("level");
		// Read once here and reused by every getUserLevel request.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	}

	@Override
	public void initView() {
		tvTop = (TextView) findViewById(R.id.tvTop);
		tvTop.setText("资产配置");
		ivAgain = (ImageView) findViewById(R.id.ivAgain);

		tvResults = (TextView) findViewById(R.id.tvResults);

		ivHelp = (ImageView) findViewById(R.id.ivHelp);

		rlSafe = (RelativeLayout) findViewById(R.id.rlSafe);
		rlSteady = (RelativeLayout) findViewById(R.id.rlSteady);
		rlBalance = (RelativeLayout) findViewById(R.id.rlBalance);

		tvSafe = (TextView) findViewById(R.id.tvSafe);
		tvBalance = (TextView) findViewById(R.id.tvBalance);

		tvResults = (TextView) findViewById(R.id.tvResults);

		rl_dot = (RelativeLayout) findViewById(R.id.rl_dot);
		tvSteady = (TextView) findViewById(R.id.tvSteady);
		tvType = (TextView) findViewById(R.id.tvType);

		iv_jump = (ImageView) findViewById(R.id.iv_jump);
		// 重新答题
		ivAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when ButtonClickUtils reports a repeated tap, which keeps a double
				// tap from opening two dialogs.
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				showAgainDialog();
			}

		});

		// 退出当前页面
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				finish();
			}
		});

		iv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				// An empty level does nothing; levels 1 and 2 start MainActivity with jifenJump
				// "1", level 3 with "2", and this screen stays open underneath.
				if (TextUtils.isEmpty(level)) {
				} else if (level.equals("1") || level.equals("2")) {
					Intent intent = new Intent(QuestionfinfishActivity.this,
							MainActivity.class);
					intent.putExtra("jifenJump", "1");
					startActivity(intent);
				} else if (level.equals("3")) {
					Intent intent = new Intent(QuestionfinfishActivity.this,
							MainActivity.class);
					intent.putExtra("jifenJump", "2");
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void InstanceAfter() {
		if (NetworkHelp.isNetworkAvailable(context)) {
			// Only a stored, non-empty user id triggers the server lookup; without it the bar is
			// never redrawn.
			if (!TextUtils.isEmpty(bao_user_id) && !bao_user_id.equals("")) {
				getUserLevel();
			}

		} else {
			// Offline, the user gets only a toast and no level is fetched.
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");

		}

	}

	/**
	 * 重新答题
	 */
	private void showAgainDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
		// A new dialog is built on each tap and kept in oneDialog so both button listeners can
		// cancel it.
		oneDialog = new Dialog(this);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText("确认要重新评估吗？");
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				// The dialog is cancelled and this screen finished before
				// QuestionAnsweringActivity starts with aginAnswer "1", so going back from the new
				// questionnaire skips this result page.
				oneDialog.cancel();
				finish();
				Intent intent = new Intent(QuestionfinfishActivity.this,
						QuestionAnsweringActivity.class);
				intent.putExtra("aginAnswer", "1");
				startActivity(intent);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				if (oneDialog != null) {
					oneDialog.cancel();
				}
			}
		});
		// requestWindowFeature has to come before setContentView; the content spans the full width
		// and wraps its height.
		oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		oneDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		oneDialog.show();
	}

	/**
	 * 获取用户风险评估等级
	 */
	public void getUserLevel() {
		// Clearing drops parameters from an earlier call, so the map holds, in order, app_device,
		// app_ver, bao_user_id and access_token before signMsg is added.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		// The signature is computed from the map as it stands, before signMsg itself is put in.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);

		String Url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_code", map);
		// 请求地址带有access_token，日志中只记录接口路径
		LogUtil.Log("userfinishQ===" + YxbaoUrl.public_url + "get_code");
		HttpUtils http = new HttpUtils();
		// Requests time out after 15 s, and responses are cached for 1000 ms.
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);// 设置缓存
		http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String txt = info.result;
				try {
					JSONObject object = new JSONObject(txt);
					// The response must carry an integer request and a string msg; a missing key
					// throws JSONException, which only prints a stack trace and leaves the screen
					// unchanged.
					int request = object.getInt("request");
					String msg = object.getString("msg");
					// A request value of 1 takes the level from code and redraws, 0 shows the
					// server's msg as a toast, and any other value is ignored.
					if (request == 1) {
						String code = object.getString("code");
						level = String.valueOf(code);
						Message message = new Message();
						message.obj = level;
						message.what = 1;
						handler.dispatchMessage(message);
					} else if (request == 0) {
						ToastUtils.showToast(context, msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void showLevel() {
		ViewGroup.LayoutParams safe = rlSafe.getLayoutParams();
		ViewGroup.LayoutParams steady = rlSteady.getLayoutParams();
		ViewGroup.LayoutParams balance = rlBalance.getLayoutParams();
		// The segments share the display width minus 156 pixels; on a 1080-pixel display that is
		// 924, so level 1 gives the safe segment (int) 739.2 = 739 and the balance segment (int)
		// 184.8 = 184.
		int width = getWindowManager().getDefaultDisplay().getWidth() - 156;
		
		if (TextUtils.isEmpty(level) && level.equals("")) {
			return;
		}
		// Each level sets the segment widths as fractions of that width and shows the same
		// fractions as percentage labels.
		if (level.equals("1")) {
			getWindow();
			safe.width = (int) (width * 0.8);
			balance.width = (int) (width * 0.2);
			rlSafe.setLayoutParams(safe);
			rlBalance.setLayoutParams(balance);
			// Level 1 hides the steady segment and gives the balance segment the
			// buttonbg_tail_yellow background, so two segments fill the bar at 80% and 20%.
			rlBalance.setBackground(context.getResources()
					.getDrawable(R.drawable.buttonbg_tail_yellow));
			rlSteady.setVisibility(View.GONE);

			tvSafe.setText("80%");
			tvBalance.setText("20%");
			tvType.setText("保守型");
			tvResults.setText("在投资理财中，您比较谨慎，主要是寻求资本的保值，其次为资本的缓和升值，可承受的风险较低。");
		} else if (level.equals("2")) {
			getWindow();
			// Level 2 shows all three segments at 30%, 50% and 20%.
			safe.width = (int) (width * 0.3);
			steady.width = (int) (width * 0.5);
			balance.width = (int) (width * 0.2);
			rlSafe.setLayoutParams(safe);
			rlBalance.setLayoutParams(balance);
			rlSteady.setLayoutParams(steady);
			tvBalance.setText("20%");
			tvSteady.setText("50%");
			tvSafe.setText("30%");
			tvType.setText("稳健型");
			tvResults.setText("在投资理财中，您善于权衡，主要是寻求资本的缓和升值，能承受一定的风险。");
		} else if (level.equals("3")) {
			// Level 3 reverses the weighting to 20%, 30% and 50%, with the largest share in the
			// balance segment.
			safe.width = (int) (width * 0.2);
			steady.width = (int) (width * 0.3);
			balance.width = (int) (width * 0.5);
			tvBalance.setText("50%");
			tvSteady.setText("30%");
			tvSafe.setText("20%");
			rlSafe.setLayoutParams(safe);
			rlBalance.setLayoutParams(balance);
			rlSteady.setLayoutParams(steady);
			tvType.setText("积极型");
			tvResults.setText("在投资理财中，您果敢决断，主要是追求财富的快速增长，能承受较高的风险，但请注意高收益往往伴随着高风险。");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd comes before onPause, mirroring onResume, so page and session timing for this
		// screen stay paired under its class name.
		MobclickAgent.onPageEnd("QuestionfinfishActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionfinfishActivity");
		MobclickAgent.onResume(this);
	}

}
