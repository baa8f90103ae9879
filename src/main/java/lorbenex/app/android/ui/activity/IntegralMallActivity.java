/*
 * Shows a points mall screen with a banner image and two tabs, a product list and the user's
 * exchange records, inside a pull-to-refresh scroll view. Each request method clears the shared
 * map field, fills it, adds a signMsg computed by Httphelp.getPaixu, and sends a GET through
 * xUtils HttpUtils to a URL built by CommonController. Successful JSON replies with request == 1
 * become beans that reach the main-thread handler under codes 1 to 4, and the handler fills the
 * list or shows an empty-state panel. currentIndext, pageIndex and CLICK_FLAGE record which tab is
 * active and which exchange page was loaded, and onResume reloads whichever tab is current.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.bean.JiFenExchangeBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ExchangeAdapter;
import lorbenex.app.android.ui.adapter.IntegralAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.IntegralView;
import lorbenex.app.android.view.MyListView;
import lorbenex.app.android.view.widget.AutoFitTextView;

public class IntegralMallActivity extends BaseActivity {
	private TextView tvTop, tv_exchange;
	private AutoFitTextView tv_jifen;
	private PullToRefreshScrollView sv_refresh;
	private RelativeLayout rl_nothing, rl_nothing_center;
	private ImageView iv_noData,iv_banner;
	private TextView tv_noData;
	private View jifenView;
	private MyListView lv_integral_mall;
	/**
	 * All exchange records loaded so far: a first-page response replaces the contents, and each
	 * load-more page is appended.
	 */
	private ArrayList<JiFenExchangeBean.JiFenExchangeData> exchangeList = new ArrayList<JiFenExchangeBean.JiFenExchangeData>();
	private ArrayList<JiFenBean.JifenProduct> productList = new ArrayList<JiFenBean.JifenProduct>();
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * currentIndext is 1 for the product tab and 2 for the exchange tab. pageIndex is the last
	 * exchange-record page requested, starting at 1.
	 */
	private int currentIndext = 1, pageIndex = 1;
	private IntegralView viewJifen;// 积分view
	private View jifenexchangeView;// 兑换记录
	/**
	 * Last first-page exchange response. Its code.page_count limits how far load-more can go.
	 */
	private JiFenExchangeBean jifenExchangeBean;
    /**
     * True while the product tab is active and false while the exchange tab is active. Each tab
     * listener only acts when the flag shows the other tab, so tapping the active tab again does
     * nothing.
     */
    private boolean CLICK_FLAGE=true;
	/**
	 * Raw stored login state. Empty or "3" is treated as logged out, and "0" or "1" as logged in.
	 */
	private String islogin;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_integral_mall);
		ScreenManager.getScreenManager().pushActivity(this);
		// Loading, empty-URI and failed images all show the same placeholder, cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.net_find)
				.showImageForEmptyUri(R.mipmap.net_find)
				.showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(config);
	}

	@Override
	public void Instancebefore() {
		// Copies the stored login and version strings into fields. onResume calls this again, so a
		// login made elsewhere is picked up.
		islogin = getInfoString("is_login");
		versionName = getInfoString("versionName");
		bao_user_id = getInfoString("bao_user_id");
		access_token = getInfoString("access_token");
		appver_code = getInfoString("appver_code");
	}

	@Override
	public void initView() {
		tvTop = (TextView) findViewById(R.id.text_title_top);
		tvTop.setText("积分商城");
		sv_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
		// BOTH allows pull-down refresh and pull-up load-more. The empty and offline paths later
		// narrow this to PULL_FROM_START.
		sv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		tv_jifen = (AutoFitTextView) findViewById(R.id.tv_jifen);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);

		lv_integral_mall = (MyListView) findViewById(R.id.lv_integral_mall);
		rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
		rl_nothing_center = (RelativeLayout) findViewById(R.id.rl_nothing_center);
		iv_noData = (ImageView) findViewById(R.id.iv_noData);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		AutoCalcuImageviewHeight();
	}

	@Override
	public void InstanceAfter() {
		getBannerData();
		tv_jifen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_banner.setFocusable(true);
				iv_banner.setFocusableInTouchMode(true);
				iv_banner.requestFocus();
				// Only reacts while the exchange tab is active. pageIndex is left alone because
				// the product list has no paging.
				if(!CLICK_FLAGE){
					currentIndext = 1;
					tv_jifen.setTextColor(getResources().getColor(R.color.orange_color));
					tv_exchange.setTextColor(getResources().getColor(R.color.font_color_4c4c4c));
					tv_jifen.setTextSize(18f);
					tv_exchange.setTextSize(16f);
					if (NetworkHelp.isNetworkAvailable(context)) {
						getJifenData();
					} else {
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
					CLICK_FLAGE=true;
				}

			}
		});

		tv_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_banner.setFocusable(true);
				iv_banner.setFocusableInTouchMode(true);
				iv_banner.requestFocus();
				// A logged-out user is sent to LoginActivity. The result of logging in is seen on
				// return, when onResume re-reads islogin.
				if (TextUtils.isEmpty(islogin) || islogin.equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("iffragment", "1");
					context.startActivity(intent);
				} else {
					// Only "0" or "1" switch tabs. Any other non-empty value apart from "3" leaves
					// the screen unchanged.
					if (islogin.equals("3")) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("iffragment", "1");
						context.startActivity(intent);
					}
					if (islogin.equals("0") || islogin.equals("1")) {
						if (CLICK_FLAGE) {
							currentIndext = 2;
							// Resetting to page 1 makes the response replace exchangeList instead
							// of appending to it.
							pageIndex = 1;
							tv_exchange.setTextColor(getResources().getColor(R.color.orange_color));
							tv_jifen.setTextColor(getResources().getColor(R.color.font_color_4c4c4c));
							tv_jifen.setTextSize(16f);
							tv_exchange.setTextSize(18f);
							if (NetworkHelp.isNetworkAvailable(context)) {
								getExchangeData();
							} else {
								ToastUtils.showToast(context, "网络已断开，请连接后重试。");
							}
							CLICK_FLAGE = false;
						}

					}
				}
			}
		});


		sv_refresh.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The current mode tells which direction the user pulled: from the start means
				// refresh, from the end means load more.
				if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageIndex = 1;
					if (currentIndext == 1) {
						if (NetworkHelp.isNetworkAvailable(context)) {
							getJifenData();
						} else {
							ToastUtils.showToast(context, "网络已断开，请连接后重试。");
							sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					} else if (currentIndext == 2) {
						if (NetworkHelp.isNetworkAvailable(context)) {
							getExchangeData();
						} else {
							ToastUtils.showToast(context, "网络已断开，请连接后重试。");
							sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					// Ends the refresh indicator after an empty background task, without waiting
					// for the request to finish.
					new FinishRefresh().execute();
				} else if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 加载更多
					if (currentIndext == 2) {
						// Load-more only applies to the exchange tab, and only while pageIndex <
						// page_count. With page_count 3, pulls at pageIndex 1 and 2 request pages
						// 2 and 3, and a third pull shows the all-loaded toast.
						if (jifenExchangeBean != null && pageIndex < jifenExchangeBean.code.page_count) {
							if (NetworkHelp.isNetworkAvailable(context)) {
								pageIndex++;
								getloadmoreE();
							} else {
								ToastUtils.showToast(context, "网络已断开，请连接后重试。");
							}
						} else {
							ToastUtils.showToast(context, "已加载完所有数据");
						}
					}
					// On the product tab a pull-up does nothing except finish the indicator.
					new FinishRefresh().execute();
				}

			}
		});

		findViewById(R.id.fl_onclick).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Sets the banner height before any image arrives. For example, a 1080-pixel-wide screen gives
	 * 1080 / 2.34 ≈ 461.5, which the int cast truncates to 461.
	 */
	private void AutoCalcuImageviewHeight() {
		// 图片宽为屏幕宽，高按宽/2.34的比例计算
		WindowManager manager = ((Activity) context).getWindowManager();
		int TBWH = manager.getDefaultDisplay().getWidth();
		float TBHH = TBWH / 2.34f;
		// 动态设置图片高
		LayoutParams params = iv_banner.getLayoutParams();
		params.height = (int) TBHH;
		iv_banner.requestLayout();
	}

	/**
	 * Does no work in the background. It exists so onRefreshComplete runs from onPostExecute on
	 * the UI thread after one round trip through a worker thread.
	 */
	private class FinishRefresh extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {

			sv_refresh.onRefreshComplete();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

	}

	/**
	 * 积分商品列表
	 */
	private void getJifenData() {
		// The map is shared by every request method, so it is cleared first. signMsg is added
		// last, after getPaixu has been computed over the other entries.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// Credentials are sent only for a logged-in user (non-empty and not "3"). Otherwise the
		// product list is requested anonymously.
		if (!TextUtils.isEmpty(islogin)&&!islogin.equals("")) {
			if (!islogin.equals("3")) {
				map.put("bao_user_id", bao_user_id);
				map.put("access_token", access_token);
			}
		}
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = YxbaoUrl.public_url + "getIntProductList";
		// The returned string is used directly as the GET URL, so it carries the whole parameter
		// map.
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("jifen==" + url);
		HttpUtils utils = new HttpUtils();
		// Sets a 15-second timeout and an HTTP cache expiry of 1000 ms for this request.
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						// On failure, the list is replaced by the empty-state panel with a
						// network-problem image and text.
						rl_nothing.setVisibility(View.VISIBLE);
						lv_integral_mall.setVisibility(View.GONE);
						iv_noData.setBackgroundResource(R.mipmap.nothing);
						tv_noData.setText("网络超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						rl_nothing.setVisibility(View.GONE);
						lv_integral_mall.setVisibility(View.VISIBLE);
						String result = response.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							// A reply without request or msg throws JSONException, which is only
							// printed, leaving the UI as it was. request 0 shows the server's msg,
							// and other values are ignored.
							int request = obj.getInt("request");
							String msg = obj.getString("msg");
							if (request == 1) {
								JiFenBean bean = JsonUtils.fromJson(result,
										JiFenBean.class);
								Message msgfinal = Message.obtain();
								msgfinal.obj = bean;
								msgfinal.what = 1;
								// dispatchMessage calls handleMessage directly on the current
								// thread instead of queueing the message.
								handler.dispatchMessage(msgfinal);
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
	 * Loads page pageIndex of the exchange records. Credentials are always sent because this tab
	 * is only selected for a logged-in user.
	 */
	private void getExchangeData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("page", "" + (pageIndex));
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = YxbaoUrl.public_url + "buy_record";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("exchan====" + url);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						rl_nothing.setVisibility(View.VISIBLE);
						lv_integral_mall.setVisibility(View.GONE);
						iv_noData.setImageResource(R.mipmap.nothing);
						tv_noData.setText("网络超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The empty-state panel is hidden later in the handler, and only when
						// records come back.
						lv_integral_mall.setVisibility(View.VISIBLE);
						String result = response.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							int request = obj.getInt("request");
							String msg = obj.getString("msg");
							if (request == 1) {
								JiFenExchangeBean bean = JsonUtils.fromJson(result,JiFenExchangeBean.class);
								Message msgfinal = Message.obtain();
								msgfinal.obj = bean;
								msgfinal.what = 2;
								handler.dispatchMessage(msgfinal);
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
	 * Sends the same request as getExchangeData, but appends the page to exchangeList here and
	 * only asks the handler to refresh the adapter.
	 */
	private void getloadmoreE() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("page", "" + (pageIndex));
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = YxbaoUrl.public_url + "buy_record";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("exchan=loadmore===" + url);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						// Rolls back the increment made before the request, so the next pull
						// retries the same page.
						pageIndex--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							int request = obj.getInt("request");
							String msg = obj.getString("msg");
							if (request == 1) {
								JiFenExchangeBean bean = JsonUtils.fromJson(
										result, JiFenExchangeBean.class);
								exchangeList.addAll(bean.code.record);
								// Unlike the other callbacks, this one queues the message on the
								// main looper.
								handler.sendEmptyMessage(3);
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
	 * 广告banner
	 */
	private void getBannerData() {
		// The banner request carries no credentials.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = YxbaoUrl.public_url + "getShowbanner";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("newbanner===" + result);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resultData) {
						LogUtil.Log(resultData.result);
						// Only a 200 response is parsed. msg and code are read just so that a
						// reply missing either one throws before any banner is shown.
						if (resultData.statusCode == 200) {
							String result = resultData.result;
							JSONObject obj = null;
							try {
								obj = new JSONObject(result);
								int request = obj.getInt("request");
								obj.getString("msg");
								obj.getJSONObject("code");

								if (request == 1) {
									// Parses with a Gson instance that has complex map key
									// serialization enabled, not through JsonUtils.
									ShowBannerBean bannerBean = new GsonBuilder()
											.enableComplexMapKeySerialization()
											.create()
											.fromJson(result,
													ShowBannerBean.class);
									Message bannerMsg = new Message();
									bannerMsg.obj = bannerBean;
									bannerMsg.what = 4;
									handler.dispatchMessage(bannerMsg);

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Bound to the main looper. what 1 is the product list, 2 is the first exchange page, 3 is an
	 * appended exchange page, and 4 is the banner.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Kept between messages so that code 3 can notify the adapter created by code 2.
		private ExchangeAdapter adapterE;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JiFenBean bean = (JiFenBean) msg.obj;
				// Shows the user's points total from the product response.
				tv_jifen.setText("积分" + bean.code.integeral);
				productList.clear();
				productList.addAll(bean.code.product);

				// The products count as empty when there are no groups, or when the first group's
				// list is empty. In either case, pull-up is disabled and the no-data panel is
				// shown.
				if (productList.size() == 0) {
					lv_integral_mall.setVisibility(View.GONE);
					sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					rl_nothing.setVisibility(View.VISIBLE);
					iv_noData.setBackgroundResource(R.mipmap.noproduct);
					tv_noData.setText("暂无数据");
				} else if (productList.size() > 0) {
					if (productList.get(0).list.size() == 0) {
						lv_integral_mall.setVisibility(View.GONE);
						sv_refresh
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						rl_nothing.setVisibility(View.VISIBLE);
						iv_noData.setBackgroundResource(R.mipmap.noproduct);
						tv_noData.setText("暂无数据");
					} else {
						// A new adapter is built on every product response instead of refreshing
						// the old one.
						IntegralAdapter integralAdapter = new IntegralAdapter(
								context, productList);

			LogUtils.e("integralAdapter",productList.size());
				lv_integral_mall.setAdapter(integralAdapter);


					}
				}

			} else if (msg.what == 2) { // 兑换记录
				jifenExchangeBean = (JiFenExchangeBean) msg.obj;
				exchangeList.clear();
				exchangeList.addAll(jifenExchangeBean.code.record);
				// No records switches to the empty panel and turns off pull-up.
				if (exchangeList.size() == 0) {
					lv_integral_mall.setVisibility(View.GONE);
					sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					rl_nothing.setVisibility(View.VISIBLE);
					iv_noData.setBackgroundResource(R.mipmap.noproduct);
					tv_noData.setText("暂无兑换记录");
				} else {
					rl_nothing.setVisibility(View.GONE);
					// Pull-up is re-enabled only when more than one record is shown. A single
					// record keeps whatever mode was set before.
					if (exchangeList.size() >1) {
						sv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapterE = new ExchangeAdapter(context, exchangeList);
					lv_integral_mall.setAdapter(adapterE);
				}
			} else if (msg.what == 3) {
				// Skipped if the user has switched back to the product tab before the page
				// arrived.
				if (currentIndext == 2) {
					adapterE.notifyDataSetChanged();
					sv_refresh.onRefreshComplete();
				}
			} else if (msg.what == 4) {
				ShowBannerBean bannerBean = (ShowBannerBean)msg.obj;
				// Only a non-empty banner URL is loaded. Otherwise iv_banner keeps its layout
				// background.
				if (!TextUtils.isEmpty(bannerBean.code.banner_jiaxiquanxianshihuangou) && !bannerBean.code.banner_jiaxiquanxianshihuangou.equals("")) {
					System.out.println("bann==" + bannerBean.code.banner_jiaxiquanxianshihuangou);
					imageLoader.displayImage(bannerBean.code.banner_jiaxiquanxianshihuangou, iv_banner, options);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralMallActivity"); //统计页面
		MobclickAgent.onResume(this);
		// Login values are re-read on every resume, so coming back from LoginActivity picks up the
		// new state before the selected tab's list reloads.
		Instancebefore();
		// Reloads the current tab each time the screen resumes, and the exchange tab restarts from
		// page 1.
		if (NetworkHelp.isNetworkAvailable(context)) {
			if (currentIndext == 2) {
				pageIndex = 1;
				getExchangeData();
			} else {
				getJifenData();
			}
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
			// Offline, the no-network panel is shown and pull-up is disabled until a later load
			// changes the mode.
			rl_nothing.setVisibility(View.VISIBLE);
			iv_noData.setBackgroundResource(R.mipmap.nothing);
			tv_noData.setText("网络不给力");
			sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onPageStart and onResume calls made in onResume.
		MobclickAgent.onPageEnd("IntegralMallActivity");
		MobclickAgent.onPause(this);
	}
}
