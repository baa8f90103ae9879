package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.MessageinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MessageinfosAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * This activity shows the in-site message list with pull-to-refresh paging and a button to mark
 * all loaded unread messages as read.
 */
public class MessageInfosActivity extends BaseActivity {
	private ListViewForScrollView lvMyCoupon;
	private MessageinfoResp masResp;
	private RelativeLayout rlNoCoupon;
	private Context context;
	private TextView tvTop;
	private PullToRefreshScrollView freshScroll;
	/**
	 * This is the next page loadMore will request. Page 1 always comes from getData, so the count
	 * starts at 2 and is reset to 2 whenever page 1 is shown again.
	 */
	private int pageIndex = 2;
	private MessageinfosAdapter adapter;

	// 网络请求状态
	private String info;
	private String request;
	private String baouserid, access_token;
	private String versionName;
	private String appver_code;
	private TextView tv_rightText;
	private CustomToast customToast;
	private MessageinfoResp jiaxiquanBean;
	private ImageView ivReturn;
	private String idString = "";

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_message_infos);
		context = MessageInfosActivity.this;
	}

	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
	}

	// 初始化加载的view
	@Override
	public void initView() {

		customToast = new CustomToast(context);
		tvTop = (TextView) findViewById(R.id.tvTop);
		lvMyCoupon = (ListViewForScrollView) findViewById(R.id.lvMyCoupon);
		rlNoCoupon = (RelativeLayout) findViewById(R.id.rlNoCoupon);
		freshScroll = (PullToRefreshScrollView) findViewById(R.id.refreshable_sv_homescroll);
		// BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
		// page.
		freshScroll.setMode(Mode.BOTH);
		tv_rightText = (TextView) findViewById(R.id.tv_rightText);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth() / 2;
		int height = wm.getDefaultDisplay().getHeight() / 2;

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both views get the same params. For a 1920 px tall screen, height is 960 and the top
		// margin is (960 - 50) / 2 = 455 px.
		params.setMargins(0, (height - 50) / 2, 0, 0);
		findViewById(R.id.rlNo).setLayoutParams(params);
		findViewById(R.id.rl_data).setLayoutParams(params);
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("站内信");
		ivReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
			findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
			findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
		}

		RefershScrollView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageInfosActivity");
		MobclickAgent.onResume(this);
		// The list is refetched every time the screen comes back into view, so read states change
		// made elsewhere show up.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
			findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
			findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
		}
	}

	private boolean STATE_CLICK = true;
	private ArrayList<String> liststring = new ArrayList<String>();
	private ArrayList<Integer> listint = new ArrayList<Integer>();

	private void RefershScrollView() {

		freshScroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (freshScroll.getCurrentMode() == Mode.PULL_FROM_START) {
					STATE_CLICK = true;
					if (NetworkHelp.isNetworkAvailable(context)) {
						getData();
						findViewById(R.id.rl_nodata).setVisibility(View.GONE);
					} else {
						customToast.show("网络已断开，请连接后重试。", 10);
						findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
					}
					new FinishRefresh().execute();
				} else if (freshScroll.getCurrentMode() == Mode.PULL_FROM_END) {
					// More pages are requested only after a page-1 response and while pageIndex is at
					// most its page_count. Otherwise the pull ends without a request.
					if (STATE_CLICK && masResp != null && pageIndex <= masResp.code.page_count) {
						loadMore();
					} else {
						new FinishRefresh().execute();
					}
				}

			}
		});

	}

	private void loadMore() {
		map.clear();
		// lists holds only the newest page, so the unread scan in message 2 looks at that page
		// alone.
		lists.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", this.baouserid);
		map.put("access_token", access_token);
		map.put("page", pageIndex + "");
		// signMsg is added only after getPaixu has been given the map, so it is not among the
		// entries passed in. The map is cleared first so keys from an earlier request are not
		// carried into it.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getU_message_list", map);
		Log.i("aaa", "url=======" + YxbaoUrl.public_url + "getU_message_list");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		// GET responses are cached for 1000 ms. A reload of the same URL within a second may be
		// answered from the cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				freshScroll.onRefreshComplete();
				customToast.show("网络不给力，请稍后再试。", 10);
				findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				freshScroll.onRefreshComplete();
				findViewById(R.id.rl_nodata).setVisibility(View.GONE);
				String result = arg0.result;
				Log.i("aaa", "result======" + "loadMore" + "=====" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					request = jsonObject.getString("request");
					info = jsonObject.getString("msg");
					// Only "1" and "0" are handled. Any other value, or a body that is not JSON,
					// leaves the list unchanged.
					if (request.equals("1")) {
						Gson gson = new Gson();
						jiaxiquanBean = gson.fromJson(result, MessageinfoResp.class);
						// This message is queued, unlike the direct dispatch of page 1. It reads
						// jiaxiquanBean, which is set just above.
						handler.sendEmptyMessage(2);
					} else if (request.equals("0")) {
						customToast.show(info, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private ArrayList<MessageinfoResp.Messageinfobean> list = new ArrayList<MessageinfoResp.Messageinfobean>();
	private ArrayList<MessageinfoResp.Messageinfobean> lists = new ArrayList<MessageinfoResp.Messageinfobean>();
	// 将网络数据显示在View上的方法
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				masResp = (MessageinfoResp) msg.obj;
				if (masResp.request.equals("1")) {
					tv_rightText.setVisibility(View.VISIBLE);
					if (masResp.code.message_info.size() == 0) {
						rlNoCoupon.setVisibility(View.VISIBLE);
						list.clear();
						if (adapter != null) adapter.notifyDataSetChanged();

					} else {
						rlNoCoupon.setVisibility(View.GONE);
						pageIndex = 2;
						list.clear();
						idString = "";
						listint.clear();
						list.addAll(masResp.code.message_info);
						for (int i = 0; i < list.size(); i++) {
							liststring.add(list.get(i).isread);
							// An isread value of "0" is what puts an id into the read-all list.
							// The id must be numeric: Integer.valueOf throws
							// NumberFormatException, which the JSONException catch does not cover.
							if (list.get(i).isread.equals("0")) {
								listint.add(Integer.valueOf(list.get(i).id));
							}
						}
						if (listint.size() == 0) {
							// With nothing unread, the button turns grey and its listener is
							// replaced by one that does nothing. This stops an earlier read-all
							// listener from firing.
							tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));

							tv_rightText.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						} else {
							if (liststring.contains("0")) {
								tv_rightText.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
								for (int i = 0; i < listint.size(); i++) {
									// Each unread id is appended with a comma. Every pass sets the
									// same listener, so only the last one stays.
									idString += listint.get(i) + ",";
									Log.i("aaa", idString.substring(0, idString.length() - 1) + "idid===========");
									tv_rightText.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (NetworkHelp.isNetworkAvailable(context)) {

												if (!ButtonClickUtils.isFastDoubleClick()) {

													getMessageRead();
													findViewById(R.id.rl_nodata).setVisibility(View.GONE);
												}
											} else {
												customToast.show("网络已断开，请连接后重试。", 10);
												findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
											}

										}

									});
								}
							} else {
								tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));

								tv_rightText.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
									}
								});

							}
						}
						// A new adapter is built over the shared list. Message 2 appends to that
						// same list and only calls notifyDataSetChanged.
						adapter = new MessageinfosAdapter(context, list);
						lvMyCoupon.setAdapter(adapter);
						// This registers the refresh listener again, replacing the one set before.
						RefershScrollView();

					}
				} else {
					customToast.show(info, 10);
				}
			} else if (msg.what == 2) {
				list.addAll(jiaxiquanBean.code.message_info);
				// The page number is advanced only after a page has been appended. A failed or
				// rejected load asks for the same page next time.
				pageIndex++;
				adapter.notifyDataSetChanged();
				freshScroll.onRefreshComplete();
				if (jiaxiquanBean.code.message_info.size() == 0) {
					rlNoCoupon.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

				} else {
					liststring.clear();
					lists.addAll(jiaxiquanBean.code.message_info);
					for (int i = 0; i < lists.size(); i++) {
						liststring.add(lists.get(i).isread);
						if (lists.get(i).isread.equals("0")) {
							listint.add(Integer.valueOf(lists.get(i).id));
							Log.i("aaa", listint.size() + "listintsize========" + listint.toString());
						}
					}
					for (int i = 0; i < listint.size(); i++) {
						Log.i("aaa", listint.get(i) + "listint======");
					}
					for (int i = 0; i < liststring.size(); i++) {
						Log.i("aaa", liststring.get(i) + "pppppppppp");
					}
					// listint still holds the unread ids of earlier pages, so the button stays
					// orange while any page shown has one.
					if (!listint.isEmpty()) {
						tv_rightText.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
						for (int i = 0; i < listint.size(); i++) {
							// idString and listint are cleared only when page 1 is reloaded. Here
							// they keep the ids from earlier pages and are appended to.
							idString += listint.get(i) + ",";
							Log.i("aaa", idString.substring(0, idString.length() - 1) + "idid===========-------");
							tv_rightText.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (NetworkHelp.isNetworkAvailable(context)) {

										if (!ButtonClickUtils.isFastDoubleClick()) {
											getMessageRead();
											findViewById(R.id.rl_nodata).setVisibility(View.GONE);
										}
									} else {
										customToast.show("网络已断开，请连接后重试。", 10);
										findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
									}

								}

							});
						}
					} else {
						tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));

						tv_rightText.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						});

					}
				}
			}
		};
	};

	private void getMessageRead() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", this.baouserid);
		map.put("access_token", access_token);
		// The trailing comma added by the builder loops is dropped here. For example, ids 5 and 9
		// build "5,9," and are sent as "5,9". This needs at least one id, which the orange state
		// guarantees.
		map.put("id_string", idString.substring(0, idString.length() - 1));
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = YxbaoUrl.public_url + "get_u_message_read_all";
		String result = CommonController.getInstance().getResult(url, map);
		Log.i("aaa", "url=======" + url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
				findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				findViewById(R.id.rl_nodata).setVisibility(View.GONE);
				String result = arg0.result;
				Log.i("aaa", "result=======" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					request = jsonObject.getString("request");
					info = jsonObject.getString("msg");
					if (request.equals("1")) {
						customToast.show(info, 10);
						// After marking messages read, page 1 is fetched again so the read states
						// and the button colour come from the server.
						getData();
					} else if (request.equals("0")) {
						customToast.show(info, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", this.baouserid);
		map.put("access_token", access_token);
		map.put("page", "1");
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);

		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getU_message_list", map);
		Log.i("aaa", "url======-00000" + YxbaoUrl.public_url + "getU_message_list");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
				findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				findViewById(R.id.rl_nodata).setVisibility(View.GONE);
				String result = arg0.result;
				Log.i("aaa", result + "result=====");
				try {
					JSONObject jsonObject = new JSONObject(result);
					request = jsonObject.getString("request");
					info = jsonObject.getString("msg");
					if (request.equals("1")) {
						Gson gson = new Gson();
						MessageinfoResp resp = gson.fromJson(result, MessageinfoResp.class);
						Message msg = new Message();
						msg.obj = resp;
						msg.what = 1;
						// dispatchMessage runs handleMessage at once on this callback's thread
						// instead of queueing it. The list is therefore filled before onSuccess
						// returns.
						handler.dispatchMessage(msg);
					} else if (request.equals("0")) {
						customToast.show(info, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * The background step is empty. This only moves onRefreshComplete to a later pass on the UI
	 * thread, after onRefresh has returned.
	 */
	private class FinishRefresh extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// 刷新完成
			freshScroll.onRefreshComplete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageInfosActivity");
		MobclickAgent.onPause(this);
	}

}
