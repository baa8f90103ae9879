/*
 * Shows a paged list of account money-flow records fetched from the get_money_info endpoint, with
 * a category filter popup and pull-to-refresh at both ends. The setup hooks inflate and size the
 * views, then InstanceAfter loads page 1 and wires up the filter popup and the refresh listener.
 * getData fetches the first page and passes the parsed result to the handler as message 1, which
 * replaces the list. loadMore fetches the next page and posts message 2, which appends to the
 * list, and a pull from the top posts message 3, which clears the list and calls getData again.
 * pageIndex, ntype and the shared request map are read by every request, so they must be set
 * before a request is built.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.MoneyAccountInfo;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MoneyAccountAdapter;
import lorbenex.app.android.ui.adapter.MoneyPopupAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.MyListView;

/**
 * 交易记录
 *
 */
public class MoneyAccountActivity extends BaseActivity{
	
	/**
	 * Arrow beside the title, switched to the up icon when the filter popup opens and back to the
	 * down icon when a category is picked.
	 */
	private ImageView iv_direction;
	private PopupWindow popupWindowfind;
	private RelativeLayout rl_NoWork;//没有网络
	private MyListView lv_parentlistview;//父ListView
	private LinearLayout ll_bottom;//底部
	private PullToRefreshScrollView refreshable_scrollview;//刷新的scrollview
	private ImageView ivReturn;//返回键
	private TextView tvTop;//坐上角的标题
	private RelativeLayout rlNoData;//没有数据时的布局
	private TextView tvCoupon;//三个月的时间
	private int screenWidth;
	
	/**
	 * One-based page sent as "p". It is reset to 1 on a filter change or a pull from the top,
	 * raised before loadMore, and lowered again if that request fails.
	 */
	private int pageIndex=1;
	/**
	 * Holds the "request" status and "msg" text of the latest reply, overwritten by each response.
	 */
	private String request;//请求状态
	private String info;
	/**
	 * Result of the first page, kept so that a pull from the bottom can compare pageIndex with its
	 * page_count.
	 */
	private MoneyAccountInfo accountInfoBean;//父类的javabean对象
	/**
	 * Latest extra page, read by handler case 2 right after it is stored.
	 */
	private MoneyAccountInfo accontInfo;//加载更多使用
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * sees the changes.
	 */
	private ArrayList<MoneyAccountInfo.AccountInfo> accountInfoList=new ArrayList<MoneyAccountInfo.AccountInfo>();
	private CustomToast customToast;//自定义的Toast
	private MoneyAccountAdapter adapter;
	/**
	 * Filter labels; the label at position i is sent as ntype i+1.
	 */
	private ArrayList<String> listss=new ArrayList<String>();
	private MoneyPopupAdapter adapterPopup;
	/**
	 * Category code sent as "ntype"; "1" matches the first label.
	 */
	private String ntype="1";//默认是全部的
	
	@Override
	public void Instancebefore() {}

	@Override
	public void loadViewLayout() {
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_money_account);
	}
	@Override
	public void initView() {
		customToast=new CustomToast(context);
		refreshable_scrollview=(PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
		lv_parentlistview=(MyListView)findViewById(R.id.lv_parentlistview);
		refreshable_scrollview.setMode(Mode.BOTH);// 设置刷新模式
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		ivReturn=(ImageView) findViewById(R.id.ivReturn);
		tvTop=(TextView) findViewById(R.id.tvTop);
		iv_direction = (ImageView) findViewById(R.id.iv_direction);
		iv_direction.setVisibility(View.VISIBLE);
		rlNoData=(RelativeLayout) findViewById(R.id.rlNoData);
		rl_NoWork=(RelativeLayout) findViewById(R.id.rl_NoWork);
		tvCoupon=(TextView) findViewById(R.id.tvCoupon);
		// Used both as the popup width and as its x offset when it is shown.
		screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		Display display= ((Activity)context).getWindowManager().getDefaultDisplay();
		int width=display.getWidth()/2;
		int height=display.getHeight()/2;
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Puts the placeholder content partway down the screen: on a 1920-pixel display, height is
		// 960 and the top margin is (960-50)/2 = 455.
		params.setMargins(0, (height-50)/2, 0, 0);
		findViewById(R.id.rlNo).setLayoutParams(params);
		findViewById(R.id.rl_nowork).setLayoutParams(params);
		// Stretches both the no-data and no-network layouts to full width.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rlNoData.setLayoutParams(param);
		rl_NoWork.setLayoutParams(param);
	}
	@Override
	public void InstanceAfter() {
		tvTop.setText("资金流水");
		ivReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// With no network, nothing is fetched here and the no-network layout stays visible until a
		// refresh or a filter pick.
		if(NetworkHelp.isNetworkAvailable(context)){
			rl_NoWork.setVisibility(View.GONE);
			getData();
		}else{
			showLongToast();
			rl_NoWork.setVisibility(View.VISIBLE);
		}
		iv_direction.setImageResource(R.mipmap.icon_xia);
		findViewById(R.id.title_top).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is built later in this method by initPopupWindow, but it is only used
				// when this click fires, so it exists by then.
				popupWindowfind.showAsDropDown(v, screenWidth, 0);
				iv_direction.setImageResource(R.mipmap.icon_shang);
				findViewById(R.id.llShade).setVisibility(View.VISIBLE);
			}
		});
		// This order sets the ntype codes: "全部" is 1, "充值" is 2, and so on through "还款利息", which
		// is 12.
		listss.add("全部");
		listss.add("充值");
		listss.add("提现");
		listss.add("投资本金");
		listss.add("投资收益");
		listss.add("红包");
		listss.add("买入产品");
		listss.add("余额添利");
		listss.add("提现手续费");
		listss.add("借款金额");
		listss.add("还款本金");
		listss.add("还款利息");
		
		initPopupWindow();
		RefreshScroll();
	}
	
	private void initPopupWindow(){
		View contentView = getLayoutInflater().inflate(R.layout.show_long_popup, null,false);
        final ListView listView = (ListView) contentView.findViewById(R.id.lvAllCategory);
		// The popup is as wide as the screen and is created without focus.
		popupWindowfind=new PopupWindow(contentView,screenWidth, LayoutParams.WRAP_CONTENT, false);
		adapterPopup=new MoneyPopupAdapter(context, listss);
		listView.setAdapter(adapterPopup);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// selectIndex marks the highlighted row the next time the adapter draws.
				adapterPopup.selectIndex=position;
				adapterPopup.notifyDataSetChanged();
				iv_direction.setImageResource(R.mipmap.icon_xia);
				findViewById(R.id.llShade).setVisibility(View.GONE);
				popupWindowfind.dismiss();
				// For example, tapping position 3 sends ntype "4".
				ntype=""+(position+1);
				// The first entry, "all", uses the generic title instead of its own label.
				if(adapterPopup.selectIndex==0){
					tvTop.setText("资金流水");
					tvCoupon.setText(String.format(getString(R.string.three_months_capital_flow), "资金流水","资金流水"));
				}else{
					tvTop.setText(listss.get(position));
					tvCoupon.setText(String.format(getString(R.string.three_months_capital_flow), listss.get(position),listss.get(position)));
				}
				if(NetworkHelp.isNetworkAvailable(context)){
					// A new filter starts again from the first page.
					pageIndex=1;
					rl_NoWork.setVisibility(View.GONE);
					getData();
				}else{
					showShortToast();
					rl_NoWork.setVisibility(View.VISIBLE);
				}
			}
		});
		
		popupWindowfind.setBackgroundDrawable(new BitmapDrawable());
		popupWindowfind.setAnimationStyle(R.anim.photo_dialog_out_anim);
		popupWindowfind.setFocusable(false);
		popupWindowfind.setOutsideTouchable(false);
		
	}
	
	//加载刷新
		private void RefreshScroll() {
				refreshable_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ScrollView> refreshView) {
						// A pull from the bottom fetches more only after a first page has loaded
						// and while pageIndex <= page_count. For example, with page_count 3 and
						// pageIndex 1, the page becomes 2 and page 2 is requested.
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							if(accountInfoBean!=null && pageIndex<=accountInfoBean.code.page_count){
							if (NetworkHelp.isNetworkAvailable(context)) {
								pageIndex++;
								loadMore();
							} else {
								// Ends the refresh animation without making a request.
								new FinishRefresh().execute();
								showShortToast();
							}
							}else{
								new FinishRefresh().execute();
							}
						} else if (refreshable_scrollview.getCurrentMode() == Mode.PULL_FROM_START) {
							pageIndex=1;
							// A pull from the top posts message 3 from a worker thread. The
							// handler runs it on the main looper, where it clears the list and
							// reloads.
							ExecutorService executor=Executors.newSingleThreadExecutor();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									handler.sendEmptyMessage(3);
								}
							});
							executor.shutdown();
							
						}
					}
				});

			}
		
		/**
		 * doInBackground does nothing; the task exists so that onRefreshComplete runs in
		 * onPostExecute on the UI thread.
		 */
		private class FinishRefresh extends AsyncTask {
			@Override
			protected void onPostExecute(Object result) {
				refreshable_scrollview.onRefreshComplete();
			}
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}
		
		
		private void getData(){
			showHud("加载中..");
			// The map is shared with loadMore and cleared first, so no stale keys reach the
			// signature.
			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("p", ""+pageIndex);
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("ntype", ntype);
			// The signature is computed over every parameter added so far, so signMsg must be
			// added last.
			String signMsg = Httphelp.getPaixu(context, map, appver_code);
			map.put("signMsg", signMsg);

			// Combines the endpoint and the parameters into the request URL passed to send.
			final String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+ "get_money_info",map);
			Log.i("aaa", YxbaoUrl.public_url+ "get_money_info");
			// The request timeout is set to 15000 ms, and the HTTP cache expiry for this request
			// to 1000 ms.
			HttpUtils http=new HttpUtils(10000);
			http.configTimeout(15000);
			http.configCurrentHttpCacheExpiry(1000);
			http.send(HttpRequest.HttpMethod.GET, result,
			        new RequestCallBack<String>() {
			            @Override
			            public void onFailure(HttpException error, String msg) {
			            	// On failure the loading indicator is hidden and the list stays as it
			            	// was.
			            	customToast.show("网络不给力，请稍后再试", 10);
			            	dismiss();
			            }
			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			            	dismiss();
			            	String result=responseInfo.result;
			            	Log.i("aaa","result====="+result);
			            	JSONObject obj;
							try {
								obj = new JSONObject(result);
								request=obj.getString("request");
								info=obj.getString("msg");
								// "1" means success and "0" shows the server's message; any other
								// value is ignored.
								if(request.equals("1")){
									MoneyAccountInfo info=JsonUtils.fromJson(result, MoneyAccountInfo.class);
									// The reply is applied only while pageIndex is still 1.
									if(pageIndex==1){
										Message msg=Message.obtain();
										msg.obj=info;
										msg.what=1;
										// dispatchMessage runs handleMessage at once on the
										// calling thread instead of queueing the message.
										handler.dispatchMessage(msg);
									}
								}else if(request.equals("0")){
									customToast.show(info, 10);
								}
							} catch (JSONException e) {
								// If parsing fails, the indicator is already hidden and the list
								// is unchanged.
								e.printStackTrace();
							}
			            }
			    });
		}
		
		/**
		 * Builds the same signed request as getData but with no loading dialog. Every failure path
		 * here ends the refresh animation.
		 */
		private void loadMore(){
			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("p", ""+pageIndex);
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("ntype", ntype);
			String signMsg = Httphelp.getPaixu(context, map, appver_code);
			map.put("signMsg", signMsg);
			final String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+ "get_money_info",map);
			Log.i("aaa","加载更多数据=====" + YxbaoUrl.public_url+ "get_money_info");
			HttpUtils http=new HttpUtils(10000);
			http.configTimeout(15000);
			http.configCurrentHttpCacheExpiry(1000);
			http.send(HttpRequest.HttpMethod.GET, result,
			        new RequestCallBack<String>() {
			            @Override
			            public void onFailure(HttpException error, String msg) {
			            	ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			            	// Undoes the increment from the pull handler, so the next pull from
			            	// the bottom asks for the same page again.
			            	pageIndex--;
			            	refreshable_scrollview.onRefreshComplete();
			            }
			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			            	String result=responseInfo.result;
			            	Log.i("aaa","result====="+result);
			            	JSONObject obj;
							try {
								obj=new JSONObject(result);
								request=obj.getString("request");
								info=obj.getString("msg");
								if(request.equals("1")){
									accontInfo = JsonUtils.fromJson(result, MoneyAccountInfo.class);
									// The parsed page is kept in accontInfo before message 2 is
									// queued, because the handler reads it from there.
									handler.sendEmptyMessage(2);
								}else if(request.equals("0")){
									ToastUtils.showToast(context, info);
									refreshable_scrollview.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								refreshable_scrollview.onRefreshComplete();
							}
			            }
			    });
		}
		
		/**
		 * 使用handler处理子线程中的通知
		 */
		private final Handler handler=new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				
				// Case 1 replaces the list with a fresh first page.
				if(msg.what==1){
					accountInfoBean=(MoneyAccountInfo)msg.obj;
						if(accountInfoBean.request.equals("1")){
							dismiss();
							accountInfoList.clear();
							accountInfoList.addAll(accountInfoBean.code.data);
							if(accountInfoList.size()!=0){
								lv_parentlistview.setVisibility(View.VISIBLE);
								rlNoData.setVisibility(View.GONE);
								// A new adapter is built for each first-page load, and case 2
								// later relies on it.
								adapter=new MoneyAccountAdapter(context, accountInfoList);
								lv_parentlistview.setAdapter(adapter);
							}else{
								lv_parentlistview.setVisibility(View.GONE);
								rlNoData.setVisibility(View.VISIBLE);
							}
							// The bottom footer shows only when the result has exactly one page.
							if(accountInfoBean.code.page_count==1){
								ll_bottom.setVisibility(View.VISIBLE);
							}else{
								ll_bottom.setVisibility(View.GONE);
							}
						}else{
							customToast.show(accountInfoBean.msg, 10);
						}
				}else if(msg.what==2){
					// An empty extra page only ends the refresh animation.
					if(accontInfo.code.data.size()==0){
						refreshable_scrollview.onRefreshComplete();
					}else{
						accountInfoList.addAll(accontInfo.code.data);
						adapter.notifyDataSetChanged();
						refreshable_scrollview.onRefreshComplete();
						// On the last page, the footer is shown when the page's status is "1".
						if(pageIndex==accontInfo.code.page_count){
							if(accontInfo.code.status.equals("1")){
								ll_bottom.setVisibility(View.VISIBLE);
							}else{
								ll_bottom.setVisibility(View.GONE);
							}
						}
					}
				}else if(msg.what==3){
					// Case 3 clears the list and redraws it before reloading, so old rows are gone
					// while page 1 loads.
					accountInfoList.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					if(NetworkHelp.isNetworkAvailable(context)){
						rl_NoWork.setVisibility(View.GONE);
						getData();
					}else{
						showLongToast();
						rl_NoWork.setVisibility(View.VISIBLE);
					}
					// The refresh animation ends right away instead of waiting for getData's
					// reply.
					new FinishRefresh().execute();
				}
			}
		};
		
		 @Override
		 protected void onPause() {
		      super.onPause();		    
		      // Ends the analytics page and pause tracking, matching the start calls in onResume.
		      MobclickAgent.onPageEnd("MoneyAccountActivity");
		 	  MobclickAgent.onPause(this);
		 }
	
		  @Override
	      protected void onResume() {
	      	super.onResume();
	      	MobclickAgent.onPageStart("MoneyAccountActivity");
		    MobclickAgent.onResume(this);
		  }
}
