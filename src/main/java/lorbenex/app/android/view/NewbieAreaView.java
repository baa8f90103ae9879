/*
 * Builds and runs a screen of products for new users. getview inflates the layout, binds the
 * widgets and registers three broadcast receivers, and initView starts the first loads. Each
 * network method fills a parameter map with device and version, plus user id and token when logged
 * in. It signs the map with Httphelp.getPaixu, sends a GET through xUtils and, on success, passes
 * a parsed bean to the inner handler under a message code. The handler fills the product list,
 * step indicator, jump button and banner, and runs a once-per-second countdown. Login and logout
 * broadcasts refresh the stored login fields and start the same loads again; when offline, or when
 * the product request fails, the last product array saved in ACache is shown instead.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductNewUserBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.activity.ProductDetailMoreActivity;
import lorbenex.app.android.ui.adapter.ProductNewListAdapter;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * Not itself a View: the owner calls getview to obtain the inflated layout and may register an
 * OnButtonClickListener. Every widget field stays null until getview has run.
 */
public class NewbieAreaView {
	/**
	 * These receiver fields are static and are replaced each time getview runs. Each getview call
	 * registers a fresh set with the context.
	 */
	public static ExitLoginfication exitLoginfication;
	public static LoginsucceedNoSetPassword lNoSetPassword;
	public static LoginSucceedfication loginSucceedfication;
	private LinearLayout llNewEnjoy;
	public ImageLoader imageLoader;
	private ListView lvMyList;
	public Button btn_jump;
	private TextView tv_one, tv_two, tv_three, tv_four;
	private View line_left, line_right;
	private ImageView iv_error, iv_top_banner;
	private Context context;
	private CallBack callBack;
	private PullToRefreshScrollView refreshable_sv;// 刷新滚动，listview
	private ProductNewListAdapter adapter;
	/**
	 * Filled in place by handler codes 1 and 2 and handed to the adapter, so the countdown in code
	 * 5 changes the same objects the list displays.
	 */
	private ArrayList<ProductNewUserBean.ProductNewUserData> productList = new ArrayList<ProductNewUserBean.ProductNewUserData>();//新手专享活动产品列表
	/**
	 * Shared by getProductData, getUserInfor, getPersonChongZhi and getNewBanner. Each one clears
	 * and refills it and turns it into a URL before sending, so afterwards it holds only the
	 * parameters of the last request built.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();//提交参数的容器
	/**
	 * islogin comes from preferences or from a broadcast extra. Throughout the class, an empty
	 * value or "3" is treated as logged out, and requests then omit the user id and token.
	 */
	private String ifSet, islogin, ifset, versionName, appver_code, bao_user_id, access_token;
	private String num1, num2, num3;// 各类产品的数量
	private ACache aCache;
	private String anProduct = "";//缓存的产品
	/**
	 * No code in this class changes it, so every product request sends page=1.
	 */
	private int pageIndex = 1;//产品列表的页码
	/**
	 * Passed to each new ProductNewListAdapter. It is forced to true when logged out and otherwise
	 * taken from the newuser flag returned by get_u_info.
	 */
	private boolean isNewUser = true;//是否是新手
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private OnButtonClickListener mListener;//接口点击事件

	/**
	 * Stores the context and callback and prepares image loading. The context must be an Activity,
	 * because getview and AutoCalcuImageviewHeight cast it.
	 */
	public NewbieAreaView(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		aCache = ACache.get(context);
		imageLoader = ImageLoader.getInstance();

		// One placeholder is used while loading, for an empty URI and on failure, so the banner
		// area always shows an image. Loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.net_newuser) // 设置图片下载时显示的图片
				.showImageForEmptyUri(R.mipmap.net_newuser) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.net_newuser) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();

		// Initialises the ImageLoader singleton with default settings; displayImage in handler
		// code 4 depends on this.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	public View getview() {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_newbiearea, null);
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Widgets must be bound before the receivers below can update them. initView also starts
		// network requests right away.
		initView(view);
		// 动态广播，用于接收登陆的广播
		loginSucceedfication = new LoginSucceedfication();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginsucceed");
		context.registerReceiver(loginSucceedfication, intentFilter);

		// 动态广播，用于接收登出的广播
		exitLoginfication = new ExitLoginfication();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("exitlogin");
		context.registerReceiver(exitLoginfication, intentFilter1);

		// Listens for the "loginsucceedNoSetPassword" action; its handling is in
		// LoginsucceedNoSetPassword.
		lNoSetPassword = new LoginsucceedNoSetPassword();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("loginsucceedNoSetPassword");
		context.registerReceiver(lNoSetPassword, intentFilter2);
		return view;
	}

	/**
	 * scrollview里面跳转到其他tab界面的接口
	 *
	 * @param listener
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		// Must be set before a user at completion step 4 taps the jump button, because that case
		// calls mListener directly.
		mListener = listener;
	}

	public interface OnButtonClickListener {
		void onButtonClick(String value);
	}

	/**
	 * 初始化View
	 *
	 * @param view
	 */
	private void initView(View view) {
		// Login fields are read once here. shareData and the receivers read them again later, and
		// each request method uses whatever values are current when it runs.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName"); // 版本号
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id"); // 用户id
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token"); // access_token
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");// 参数
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");// 是否登录
		ifSet = SharedPreferenceUtil.getInfoString(context, "ifset");

		lvMyList = (ListView) view.findViewById(R.id.lvMyList);// 新手专享的list列表
		iv_error = (ImageView) view.findViewById(R.id.iv_error);
		btn_jump = (Button) view.findViewById(R.id.btn_jump);
		line_left = view.findViewById(R.id.line_left);
		line_right = view.findViewById(R.id.line_right);
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
		llNewEnjoy = (LinearLayout) view.findViewById(R.id.llNewEnjoy);
		iv_top_banner = (ImageView) view.findViewById(R.id.iv_top);
		refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
		// Only a pull down from the top triggers a refresh; onRefresh checks the same mode again.
		refreshable_sv.setMode(Mode.PULL_FROM_START);// 设置只在顶部下拉显示，底部隐藏
		// Must run after iv_top_banner is found, since it edits that view's layout params.
		AutoCalcuImageviewHeight();//设置自适应头部图片
		// 让顶部图片获取焦点
		iv_top_banner.setFocusable(true);
		iv_top_banner.setFocusableInTouchMode(true);
		iv_top_banner.requestFocus();

		if (TextUtils.isEmpty(islogin) || islogin.equals(islogin)) {
			// Default label. Handler code 1 replaces it with the server's button_name, and code 2
			// sets it back to this text.
			btn_jump.setText("设置交易密码");
		}
		if (islogin.equals("0") || islogin.equals("1")) {
			// Runs only for "0" or "1". The reply arrives asynchronously and sets isNewUser.
			getUserInfor();//获取是否是新人用户
		}
		// Starts the banner, product and account loads. When offline, the cached products are
		// shown instead.
		getNetNewbieData();//获取新手专享数据

		// 为RefreshScrollView设置刷新事件监听器
		refreshable_sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_START) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						if (!TextUtils.isEmpty(islogin)) {
							if (!islogin.equals("3")) {
								// Both reloads run only when logged in (islogin non-empty and not
								// "3"). For a logged-out user, a pull only closes the header.
								getProductData();
								shareData();
							}
						}
					} else {
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
					// Runs on every pull, online or not, so the refresh header always closes. It
					// does not wait for the requests above to answer.
					new FinishRefresh().execute();
				}
			}
		});
		// 未登录时点击跳转到登录界面
		btn_jump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters out repeated taps. This first listener acts only when
				// logged out (empty or "3") and opens LoginActivity. Once products load, handler
				// code 1 replaces it with a listener that follows the completion step.
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						if (TextUtils.isEmpty(islogin)) {
							Intent i = new Intent(context, LoginActivity.class);
							context.startActivity(i);
						} else if (islogin.equals("3")) {
							Intent i = new Intent(context, LoginActivity.class);
							context.startActivity(i);
						}
					} else {
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
				}
			}

		});
	}

	/**
	 * 从服务器获取产品数量
	 */
	private void shareData() {
		// Uses a local map, so the shared map field is left alone. All login fields are read again
		// from preferences before the request is built.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");// token
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");// 参数
		map.put("app_device", "1");
		map.put("app_ver", versionName);// 版本
		if (!TextUtils.isEmpty(islogin)) {
			if (!islogin.equals("3")) {
				map.put("bao_user_id", bao_user_id);// 用户id
				map.put("access_token", access_token);// 操作标识
			}
		}
		// The signature is computed over the entries added so far and then stored under signMsg,
		// so signMsg is not part of its own input. Every request method here follows the same
		// order.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);// 签名
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number", map);
		Log.i("aaa", "get_product_number_new" + YxbaoUrl.public_url + "get_product_number");

		// Sets a 10000 ms timeout for this request. With a 1000 ms cache expiry, the same URL
		// repeated within one second may be answered from the xUtils cache.
		HttpUtils http = new HttpUtils(10000);
		// 设置当前请求的缓存时间 1秒
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					LogUtil.Log("======产品num" + object.toString());
					JSONObject code = object.optJSONObject("code");
					JSONObject data = code.optJSONObject("data");
					// Response keys "1", "3" and "4" of code.data are stored in num1, num2 and
					// num3, in that order.
					num1 = data.optString("1");
					num2 = data.optString("3");
					num3 = data.optString("4");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 设置自适应头部图片
	 */
	private void AutoCalcuImageviewHeight() {
		// 获取window管理器
		WindowManager wm = ((Activity) context).getWindowManager();
		// 获取屏幕的宽
		float width = wm.getDefaultDisplay().getWidth();
		// Height is the display width divided by 2.37, truncated. For example, a 1080-pixel width
		// gives 1080 / 2.37 ≈ 455.7, so the banner is 455 px tall and keeps a ratio of about
		// 2.37:1.
		float rate = width / 2.37F;
		int h = (int) (rate);
		iv_top_banner.getLayoutParams().height = h;
		// requestLayout is needed for the changed height to take effect.
		iv_top_banner.requestLayout();

	}

	/**
	 * 获取网络请求的数据
	 */
	public void getNetNewbieData() {
		// Drops every pending message, including queued countdown ticks (code 5), so an old tick
		// chain stops before the list is replaced. handler is never null here, because field
		// initialisers run before the constructor body.
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
		}
		// The banner is requested even when offline; if that fails, only a toast appears.
		getNewBanner();// 获取顶部的banner数据
		if (NetworkHelp.isNetworkAvailable(context)) {
			getProductData();
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
			// Offline fallback: the product array that getProductData cached under NewProduct is
			// parsed back into beans and shown through handler code 2, which also resets the step
			// indicator.
			anProduct = aCache.getAsString("NewProduct");
			if (!TextUtils.isEmpty(anProduct)) {
				ArrayList<ProductNewUserBean.ProductNewUserData> product = new Gson().fromJson(anProduct, new TypeToken<ArrayList<ProductNewUserBean.ProductNewUserData>>() {}.getType());
				Message msg = new Message();
				msg.obj = product;
				msg.what = 2;
				// dispatchMessage calls handleMessage synchronously on the current thread instead
				// of queueing it, so the list is updated before this method returns.
				handler.dispatchMessage(msg);
			}
		}
		// Account info is requested only when logged in.
		if (!TextUtils.isEmpty(islogin)) {
			if (!islogin.equals("3")) {
				getPersonChongZhi();
			}
		}

	}

	/**
	 * 获取产品数据
	 */
	public void getProductData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// When logged out (empty or "3"), no user id or token is sent and isNewUser is forced to
		// true before the adapter is next built.
		if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
			isNewUser = true;
		} else {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}

		map.put("page", "" + pageIndex);
		map.put("type", "4");
		String signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String plist = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
		LogUtil.Log("plist===" + YxbaoUrl.public_url + "ajax_getProducts_info_v2");
		Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "ajax_getProducts_info_v2");

		// Removes any pending product result and countdown tick before a new list can arrive.
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(5);
		}

		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);//设置请求的超时时间
		// 设置当前请求的缓存时间 1秒
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, plist, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
				// Same fallback as the offline path. If nothing is cached, only the toast is
				// shown.
				anProduct = aCache.getAsString("NewProduct");
				System.out.println("anp==" + anProduct);
				if (TextUtils.isEmpty(anProduct)) {
				} else {
					if (!anProduct.equals("")) {
						ArrayList<ProductNewUserBean.ProductNewUserData> product = new Gson().fromJson(anProduct, new TypeToken<ArrayList<ProductNewUserBean.ProductNewUserData>>() {}.getType());
						Message msg = new Message();
						msg.obj = product;
						msg.what = 2;
						handler.dispatchMessage(msg);
					}

				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.Log(arg0.result);
				if (arg0.statusCode == 200) {
					String result = arg0.result;
					Log.i("aaa", "获取用户详细信息 ===========" + result);
					try {
						JSONObject object = new JSONObject(result);
						int request = object.getInt("request");
						String msg = object.getString("msg");
						JSONObject code = object.getJSONObject("code");
						JSONArray product = code.optJSONArray("product");
						// The product array is cached before request is checked, so every 200
						// reply that parses overwrites the cache, including replies where request
						// is 0.
						aCache.put("NewProduct", product);
						// When request is 1, the whole body is parsed with Gson into
						// ProductNewUserBean for handler code 1. When it is 0, the server's msg is
						// shown. Any other value does nothing.
						if (request == 1) {
							ProductNewUserBean info = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ProductNewUserBean.class);
							Message msg1 = new Message();
							msg1.obj = info;
							msg1.what = 1;
							handler.dispatchMessage(msg1);
						} else if (request == 0) {
							ToastUtils.showToast(context, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfor() {
		// Always sends the user id and token, whatever the value of islogin.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);

		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);// 签名
		String linkup = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
		Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);//设置请求的超时时间
		// 设置当前请求的缓存时间 1秒
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, linkup, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.Log(arg0.result);
				if (arg0.statusCode == 200) {
					String result = arg0.result;
					Log.i("aaa", "获取用户详细信息 ===========" + result);
					try {
						JSONObject object = new JSONObject(result);
						int request = object.getInt("request");
						String msg = object.getString("msg");
						JSONObject datainfo = object.getJSONObject("code");
						if (request == 1) {
							// Only updates the field. The adapter picks it up the next time
							// handler code 1 or 2 builds one; lists built earlier are not rebuilt.
							isNewUser = datainfo.getBoolean("newuser");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * 查询用户账户信息
	 */
	private void getPersonChongZhi() {
		// Calls the same get_u_info endpoint as getUserInfor. Here request is compared as a
		// string, and the whole PersoninfoUResp goes to handler code 3.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);// 签名
		String linkup = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
		Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);//设置请求的超时时间
		// 设置当前请求的缓存时间 1秒
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, linkup, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("aaa", "获取用户详细信息 ===========" + result);
				try {
					JSONObject object = new JSONObject(result);
					String request = object.getString("request");
					String msg = object.getString("msg");
					if (request.equals("1")) {
						PersoninfoUResp info = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, PersoninfoUResp.class);
						Message msg1 = new Message();
						msg1.obj = info;
						msg1.what = 3;
						handler.dispatchMessage(msg1);
					} else if (request.equals("0")) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取新手专享顶部图片
	private void getNewBanner() {
		// The banner request carries only device and version, so it works logged in or out.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu); // 签名
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
		LogUtil.Log("newbanner===" + url);

		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);//设置请求的超时时间
		// 设置当前请求的缓存时间 1秒
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.Log(arg0.result);
				if (arg0.statusCode == 200) {
					String result = arg0.result;
					try {
						JSONObject object = new JSONObject(result);
						int request = object.getInt("request");
						String msg = object.getString("msg");

						JSONObject datainfo = object.getJSONObject("code");
						// When request is 1, the body is parsed into ShowBannerBean and handed to
						// handler code 4. Other values are ignored.
						if (request == 1) {
							ShowBannerBean info = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ShowBannerBean.class);
							Message msg1 = new Message();
							msg1.obj = info;
							msg1.what = 4;
							handler.dispatchMessage(msg1);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	// 登陆成功以后从新刷新旋宝列表，从新加载数据
	class LoginSucceedfication extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// is_login comes from the broadcast extra, not from preferences. The other fields are
			// read again from preferences so the next requests carry the new token.
			islogin = intent.getStringExtra("is_login");
			versionName = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "versionName"); // 版本号
			appver_code = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "appver_code");// 参数
			access_token = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "access_token"); // access_token
			bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id"); // 用户id

			if (TextUtils.isEmpty(islogin)) {

			} else {
				if (!islogin.equals("3")) {
					// Runs for any non-empty value other than "3".
					getUserInfor();
				}

			}

			// Reloads the banner, products and account info whatever the login state.
			getNetNewbieData();

		}
	}

	// 退出登录以后重新加载数据
	class ExitLoginfication extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// bao_user_id is read again but the token is not. getProductData then sends user
			// fields only if islogin is non-empty and not "3".
			islogin = intent.getStringExtra("is_login");
			bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id"); // 用户id
			getProductData();
			if (!TextUtils.isEmpty(islogin)) {
				// For "3", the four step circles and both connectors return to the unfinished look
				// and the button text is restored, the same appearance that handler code 2 draws.
				if (islogin.equals("3")) {
					tv_one.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
					tv_one.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					tv_two.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
					tv_two.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					tv_three.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
					tv_three.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					tv_four.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
					tv_four.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					line_left.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.imaginaryline));
					line_right.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.imaginaryline));
					btn_jump.setText("设置交易密码");
				}

			}
		}
	}

	// 登陆成功以后从新刷新旋宝列表，从新加载数据
	class LoginsucceedNoSetPassword extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			islogin = intent.getStringExtra("is_login");
			versionName = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "versionName"); // 版本号
			appver_code = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "appver_code");// 参数
			access_token = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "access_token"); // access_token
			bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id"); // 用户id
			// Unlike LoginSucceedfication, only "1" triggers getUserInfor. The broadcast must
			// carry is_login, since equals is called on it directly.
			if (islogin.equals("1")) {
				getUserInfor();
			}
			getNetNewbieData();
		}
	}

	/**
	 * 为了让命令执行完成以后才关闭刷新的动画
	 */
	private class FinishRefresh extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			refreshable_sv.onRefreshComplete();
		}
	}

	/**
	 * Message codes: 1 is a server product bean, 2 a cached product list, 3 account info, 4 the
	 * banner, 5 a countdown tick. It is created without a Looper argument, so it uses the looper
	 * of the thread that constructs this object.
	 */
	private Handler handler = new Handler() {

		private PersoninfoUResp bankListResp;
		private MyPayDialog mypaydia;

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final ProductNewUserBean productBean = (ProductNewUserBean) msg.obj;
				// Replaces the list contents in place and builds a new adapter on each load.
				productList.clear();
				productList.addAll(productBean.code.product);
				if (productList.size() != 0) {
					llNewEnjoy.setVisibility(View.VISIBLE);
					adapter = new ProductNewListAdapter(context, productList, 0, isNewUser);
					lvMyList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
					// The countdown starts only when the first product has seconds left; each code
					// 5 tick then counts down every product. Example: values 2 and 0 become 1,0
					// and then 0,0, and a third tick finds none above zero and stops.
					if (productList.get(0).last_seconds != 0) {
						handler.sendEmptyMessage(5);
					}
				} else {
					llNewEnjoy.setVisibility(View.GONE);
				}
				// The server-supplied button_name replaces the default label.
				btn_jump.setText(productBean.code.button_name);
				btn_jump.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ButtonClickUtils.isFastDoubleClick()) {
							if (!TextUtils.isEmpty(islogin)) {
								if (!islogin.equals("3")) {
									Log.i("aaa", productBean.code.complete_num + "complete_num=====");
									// complete_num picks the next step: 0 opens login, 1 opens the
									// transaction password screen with transaction=0, 2 opens name
									// attestation, 3 opens details of the first product, and 4
									// calls the owner's listener with "2". Any other value does
									// nothing. Case 3 needs productList to be non-empty.
									switch (productBean.code.complete_num) {
									case 0://还没有登录
										Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
										break;
									case 1://登陆但没有设置交易密码
										Intent intent1 = new Intent(context, ModifyTransactionPasswordActivity.class);
										intent1.putExtra("transaction", "0");
										context.startActivity(intent1);
										break;
									case 2: //实名认证
										Intent intent3 = new Intent(context, NameAttestationActivity.class);
										context.startActivity(intent3);
										break;
									case 3://进入可以投的产品
										Intent i = new Intent(context, ProductDetailMoreActivity.class);
										i.putExtra("pid", String.valueOf(productList.get(0).id));// 产品的ID
										i.putExtra("bond_sign", "0");
										context.startActivity(i);
										break;
									case 4://已经完成所有步骤----再投资
										mListener.onButtonClick("2");
										break;
									}
								} else {
									Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
								}
							} else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}

						}

					}
				});
				// Step indicator: 2 fills the first circle, 3 fills three circles and turns the
				// left connector blue, and 4 fills all four circles and both connectors. For 0, 1
				// and other values the current look is left as it is.
				if (productBean.code.complete_num == 2) {
					tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_two.setTextColor(context.getResources().getColor(R.color.circle_bule));
					tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					tv_three.setTextColor(context.getResources().getColor(R.color.circle_bule));
					tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
					tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
					line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
					line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
				} else if (productBean.code.complete_num == 3) {
					tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
					tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
					tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
				} else if (productBean.code.complete_num == 4) {
					tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					tv_four.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
					tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
					line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
					line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
				}
			} else if (msg.what == 2) {
				// Cached path: the step indicator and button text are reset, because the cache
				// holds only products and no completion step.
				btn_jump.setText("设置交易密码");
				tv_one.setTextColor(context.getResources().getColor(R.color.circle_bule));
				tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
				tv_two.setTextColor(context.getResources().getColor(R.color.circle_bule));
				tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
				tv_three.setTextColor(context.getResources().getColor(R.color.circle_bule));
				tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
				tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
				tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
				line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
				line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
				// Unlike code 1, this path neither toggles llNewEnjoy nor starts a countdown.
				ArrayList<ProductNewUserBean.ProductNewUserData> cachedList = (ArrayList<ProductNewUserBean.ProductNewUserData>) msg.obj;
				productList.clear();
				productList.addAll(cachedList);
				adapter = new ProductNewListAdapter(context, productList, 0, isNewUser);
				lvMyList.setAdapter(adapter);
				UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
			} else if (msg.what == 3) {
				bankListResp = (PersoninfoUResp) msg.obj;
			} else if (msg.what == 4) {
				ShowBannerBean banner = (ShowBannerBean) msg.obj;
				// The banner URL is displayed only when non-empty; the loader shows the
				// placeholder until the image arrives.
				if (!TextUtils.isEmpty(banner.code.banner_xinshou)) {
					if (banner.code.banner_xinshou.equals("")) {
					} else {
						System.out.println("bann==" + banner.code.banner_xinshou);
						imageLoader.displayImage(banner.code.banner_xinshou, iv_top_banner, options);
					}
				}
			} else if (msg.what == 5) {
				// 倒计时：每秒减少剩余秒数，全部为0时停止
				boolean flag = false;
				for (int i = 0; i < productList.size(); i++) {
					ProductNewUserBean.ProductNewUserData product = productList.get(i);
					long last_seconds = product.getLast_seconds();
					// Values at or below zero are set to zero.
					if (last_seconds > 0) {
						product.setLast_seconds(last_seconds - 1);
						flag = true;
					} else
						product.setLast_seconds(0);
				}
				// flag is true when at least one product was above zero before this tick. As a
				// result, one more tick runs after the last value reaches zero, and then the chain
				// ends.
				if (flag) {
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(5, 1000);
				}
			}
		}
	};

}
