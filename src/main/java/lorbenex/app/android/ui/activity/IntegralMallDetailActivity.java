/*
 * Shows one points-mall product and lets a signed-in user redeem it. getData sends a signed detail
 * request on an IO thread, and the parsed bean reaches the main-thread handler. The handler fills
 * the views, sets the redeem button's state and builds the confirmation popup. Tapping the button
 * opens that popup only when the bean and popup exist, stock is not "0" and the user's points
 * cover the price. The popup's confirm calls getBuyData, whose success shows a dialog that closes
 * the screen, and returning from the address screen reloads the detail so the popup shows the new
 * address.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.IntegralDetailBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.view.widget.AutoFitTextView;

public class IntegralMallDetailActivity extends BaseActivity {
	/**
	 * Product id from the launching intent's "id" extra, sent as "id" in the detail request.
	 */
	private String fenId;
	/**
	 * Stock count as a string from the "remain_num" extra; only the exact value "0" marks the
	 * product sold out, and null or empty leaves the button's state to the handler.
	 */
	private String remain_num;
	/**
	 * Set from the detail bean's id in the handler and sent as "int_product_id" by getBuyData, so
	 * it stays 0 until a detail response arrives.
	 */
	private long buy_productId;
	/**
	 * Request code for the address screen; onActivityResult reloads the detail for this code
	 * whatever the result code is.
	 */
	public static int RESULT_ADDRESS = 1111;
	private TextView tv_price, tv_product_introduce, tv_conversion_process, tv_conversion_introduce;
	private ImageView iv_banner;
	private Button btn_exchange;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Latest detail bean, null until the first successful detail response; the click listener
	 * checks it before comparing points with price.
	 */
	private IntegralDetailBean detailbean;
	private Dialog visitDialog;
	private AutoFitTextView tv_name;
	private LinearLayout ll_peisong;
	/**
	 * Bottom confirmation popup, rebuilt by showPopExchange on every successful detail load, so a
	 * reload replaces the previous instance.
	 */
	private PopupWindow popBigPhoto;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_integral_detail);

		ScreenManager.getScreenManager().pushActivity(this);

		// One placeholder image serves for loading, an empty URI and failure, with memory and disc
		// caching and exact scaling.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.net_find)
			.showImageForEmptyUri(R.mipmap.net_find).showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();// 设置图片的解码类型
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public void Instancebefore() {
		fenId = getIntent().getStringExtra("id");
		remain_num = getIntent().getStringExtra("remain_num");
	}

	@Override
	public void initView() {
		TextView tv_jifenduihuan = findViewById(R.id.tv_jifenduihuan);
		tv_price = findViewById(R.id.tv_price);
		tv_name =  findViewById(R.id.tv_name);
		tv_product_introduce = findViewById(R.id.tv_product_introduce);
		tv_conversion_process = findViewById(R.id.tv_conversion_process);
		tv_conversion_introduce = findViewById(R.id.tv_conversion_introduce);
		iv_banner = findViewById(R.id.iv_banner);
		btn_exchange = findViewById(R.id.btn_exchange);
		ll_peisong = findViewById(R.id.ll_peisong);

		tv_jifenduihuan.setText(R.string.points_mall);
		// Starts the detail request at once; its result fills the views looked up above, so those
		// lookups must come first.
		getData();
	}

	@Override
	public void InstanceAfter() {
		// Sets the sold-out state from the intent alone, before any detail response; the handler
		// sets the button again once data arrives.
		if (!TextUtils.isEmpty(remain_num)) {
			if (remain_num.equals("0")) {
				btn_exchange.setBackgroundColor(getResources().getColor(R.color.line_view));
				btn_exchange.setText("已兑完");
				btn_exchange.setClickable(false);
			} else {
				btn_exchange.setClickable(true);
			}
		}
		findViewById(R.id.iv_fanhui).setOnClickListener(v -> finish());
		btn_exchange.setOnClickListener(v -> {
			// Ignores rapid repeat taps so the popup is not toggled twice by one gesture.
			if (ButtonClickUtils.isFastDoubleClick()) {
				return;
			}
			// An empty login state or "3" leads to login; only "0" or "1" can open the popup, and
			// any other value does nothing.
			if (TextUtils.isEmpty(islogin) || islogin.equals("")) {
				startActivity(LoginActivity.class);
			} else {
				if (islogin.equals("3")) {
					startActivity(LoginActivity.class);
				} else if (islogin.equals("0") || islogin.equals("1")) {
					if (!TextUtils.isEmpty(remain_num)) {
						if (!remain_num.equals("0")) {
							// Null checks cover a tap that comes before the detail response.
							// Example: integeral 500 and price 300 opens the popup; integeral 200
							// does nothing.
							if (detailbean != null && popBigPhoto != null
								&& detailbean.code.integeral >= detailbean.code.price) {//用户积分不低于兑换产品的价格
								// A second tap while the popup shows closes it; otherwise the
								// window is dimmed to 0.5 and the popup is shown at the bottom.
								if (popBigPhoto.isShowing()) {
									popBigPhoto.dismiss();
								} else {
									backgroundAlpha(0.5f);
									popBigPhoto.showAtLocation(v, Gravity.BOTTOM, 0, 0);
								}
							}
						}
					}
				}
			}
		});
	}

	private void getData() {
		// The map is shared with getBuyData and cleared first so one request's keys do not carry
		// into the other.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// User id and token are sent only when the login state is neither empty nor "3", the same
		// states the click listener treats as logged out.
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("id", fenId);
		// The signature covers every parameter put so far and is then added as "signMsg"; a
		// parameter put after this line would not be covered.
		String paixuEncryption = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixuEncryption);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "IntProductDetail", map);
		LogUtils.e("HttpException", url);
		// Parses the reply on the main thread: request 1 passes the bean to the handler, 0 shows
		// the server's message, other values are ignored, and errors, including JSON parse
		// failures, go to unifiedAppException.
		rxManager.register(
			RetrofitHttp.getInstance().getHttp(url).timeout(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
					JSONObject jsonObject = new JSONObject(s);
					int request = jsonObject.getInt("request");
					String msg = jsonObject.getString("msg");
					if (request == 1) {
						IntegralDetailBean detailbean = JsonUtils.fromJson(s, IntegralDetailBean.class);
						Message obtain = Message.obtain();
						obtain.obj = detailbean;
						obtain.what = 1;
						// dispatchMessage runs handleMessage right away on the current thread,
						// here the main thread, instead of queueing the message.
						handler.dispatchMessage(obtain);
					} else if (request == 0) {
						ToastUtils.showToast(context, msg);
					}
				}, KotlinExtKt::unifiedAppException)
		);
	}


	private void getBuyData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("int_product_id", String.valueOf(buy_productId));

		String paixuEncryption = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixuEncryption);
		// 签名最后格式
		String end_url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "Int_Buy_Product", map);
		System.out.println("jifenBuy==" + end_url);
		// The purchase goes through xUtils HttpUtils with a 15-second timeout and a 1-second cache
		// expiry, apart from the Retrofit path used by getData.
		HttpUtils http = new HttpUtils();
		// 设置请求超时时间
		http.configTimeout(15000);
		// 设置http缓存时间
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, end_url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// A network failure shows a generic toast and leaves the popup open.
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String exchangeResult = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(exchangeResult);
					int request = jsonObject.getInt("request");
					String msg = jsonObject.getString("msg");
					// request 1 shows the success dialog and 0 shows the server's message;
					// malformed JSON is only printed.
					if (request == 1) {
						showExchange();
					} else if (request == 0) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reuses a generic prompt layout: its bottom button row is hidden and a single acknowledgement
	 * text is shown instead.
	 */
	private void showExchange() {
		View inflate = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
		visitDialog = new Dialog(this);
		TextView tv_good = inflate.findViewById(R.id.tv_good);
		TextView tv_title = inflate.findViewById(R.id.tv_title);
		TextView tv_content = inflate.findViewById(R.id.tv_content);

		tv_title.setText("兑换成功");
		tv_content.setText("请注意查看站内信");
		inflate.findViewById(R.id.rl_bottom).setVisibility(View.GONE);
		tv_good.setVisibility(View.VISIBLE);
		tv_good.setText("知道了");
		// Acknowledging cancels the dialog, dismisses the popup if it is showing and finishes the
		// activity.
		tv_good.setOnClickListener(v -> {
			visitDialog.cancel();
			if (popBigPhoto != null && popBigPhoto.isShowing()) {
				popBigPhoto.dismiss();
			}
			finish();
		});

		visitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		visitDialog.setContentView(inflate, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		visitDialog.show();
	}

	/**
	 * Dims the whole activity window through its alpha; 0.5 is set while the popup shows, and the
	 * popup's dismiss listener restores 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showPopExchange(IntegralDetailBean.IntegralDetailCode code) {
		View inflate = getLayoutInflater().inflate(R.layout.window_commit_exchange, null);
		// The popup is focusable, and with a transparent background and outside touches enabled, a
		// tap outside it dismisses it and runs the alpha restore.
		popBigPhoto = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popBigPhoto.setOutsideTouchable(true);
		popBigPhoto.setAnimationStyle(R.style.Popupwindow);
		popBigPhoto.setOnDismissListener(() -> backgroundAlpha(1f));
		popBigPhoto.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popBigPhoto.setTouchable(true);

		TextView tv_tips = inflate.findViewById(R.id.tv_tips);
		TextView tv_add_address = inflate.findViewById(R.id.tv_add_address);//添加地址
		TextView tv_address_name = inflate.findViewById(R.id.tv_address_name);//地址
		TextView tv_address_name_tel = inflate.findViewById(R.id.tv_address_name_tel);//姓名电话

		// The tips text fills the exchange_content format with the product name and the price.
		tv_tips.setText(String.format(getString(R.string.exchange_content), code.product_name, "" + code.price));
		tv_address_name_tel.setText(code.user_name + "   " + code.user_tel);
		tv_address_name.setText(code.u_address);

		// For type "1" the virtual-product view is hidden, and the saved address block shows if an
		// address exists, else the add-address link; type "2" and any other type keep the layout's
		// defaults.
		if (code.product_type.equals("1")) {//实物
			inflate.findViewById(R.id.view_fictitious).setVisibility(View.GONE);
			if (!TextUtils.isEmpty(code.u_address)) {
				inflate.findViewById(R.id.tv_address_receiving_tips).setVisibility(View.VISIBLE);//收货信息
				inflate.findViewById(R.id.liner_address).setVisibility(View.VISIBLE);//收货地址
				tv_address_name_tel.setVisibility(View.VISIBLE);//姓名电话
			} else {
				tv_add_address.setVisibility(View.VISIBLE);
			}
		} else if (code.product_type.equals("2")) {//虚拟
		}
		// Both address actions pass "auth_address" as "2" when there is no saved address, else
		// "1", open the address screen with RESULT_ADDRESS and dismiss the popup; coming back
		// reloads the detail.
		tv_add_address.setOnClickListener(v -> {
			Bundle bundle = new Bundle();
			bundle.putString("auth_address", TextUtils.isEmpty(code.u_address) ? "2" : "1");
			startActivityForResult(AddLocationActivity.class, bundle, RESULT_ADDRESS);
			popBigPhoto.dismiss();
		});

		inflate.findViewById(R.id.tv_address_update).setOnClickListener(v -> {
			Bundle bundle = new Bundle();
			bundle.putString("auth_address", TextUtils.isEmpty(code.u_address) ? "2" : "1");
			startActivityForResult(AddLocationActivity.class, bundle, RESULT_ADDRESS);
			popBigPhoto.dismiss();
		});

		inflate.findViewById(R.id.img_close).setOnClickListener(v -> popBigPhoto.dismiss());
		// Confirming sends the purchase; the popup stays open until the success dialog is
		// acknowledged.
		inflate.findViewById(R.id.btn_exchange).setOnClickListener(v -> getBuyData());
	}

	/**
	 * Runs on the main looper; message what 1 carries a detail bean from getData.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				detailbean = (IntegralDetailBean) msg.obj;
				tv_price.setText("" + detailbean.code.price);
				tv_name.setText(detailbean.code.product_name);
				tv_product_introduce.setText(detailbean.code.introduce);
				tv_conversion_introduce.setText(detailbean.code.conversion_introduce);
				// An empty exchange process hides both the process text and the delivery section.
				if (!TextUtils.isEmpty(detailbean.code.conversion_process) && !detailbean.code.conversion_process
					.equals("")) {
					tv_conversion_process.setText(detailbean.code.conversion_process);
				} else {
					tv_conversion_process.setVisibility(View.GONE);//兑换流程
					ll_peisong.setVisibility(View.GONE);//配送特色
				}
				LogUtil.Log("imge===url==" + detailbean.code.picture);
				imageLoader.displayImage(detailbean.code.picture, iv_banner, options);

				buy_productId = detailbean.code.id;
				// Precedence: sold out first, then too few points (grey and not clickable but
				// still labelled as redeem), else orange and clickable. Example: remain "5",
				// integeral 100, price 300 gives the grey state.
				if ("0".equals(remain_num)) {//库存为零，直接变成已兑完
					btn_exchange.setBackgroundColor(getResources().getColor(R.color.line_view));
					btn_exchange.setText("已兑完");
					btn_exchange.setClickable(false);
				} else if (detailbean.code.integeral < detailbean.code.price) {//兑换产品的价格大于用户现有积分
					btn_exchange.setBackgroundColor(getResources().getColor(R.color.line_view));
					btn_exchange.setText("立即兑换");
					btn_exchange.setClickable(false);
				} else {//可以进行兑换
					btn_exchange.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
					btn_exchange.setText("立即兑换");
					btn_exchange.setClickable(true);
				}
				// Built after each successful load so the popup shows the latest name, price and
				// address.
				showPopExchange(detailbean.code);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the network is available; otherwise a toast asks the user to
		// reconnect.
		if (requestCode == RESULT_ADDRESS) {
			if (NetworkHelp.isNetworkAvailable(context)) {
				getData();
			} else {
				ToastUtils.showToast(context, "网络已断开，请连接后重试。");
			}
		}
	}
}
