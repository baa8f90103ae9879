/*
 * Shows the user's balance-interest account and lets them switch the service on or off. getData
 * sends a signed GET request, parses the reply into an InterestInfoBean and hands it to handler,
 * which fills the totals, sets the switch colours and rebuilds the seven-point rate chart through
 * initLineChartView. Turning the switch opens a confirm dialog whose confirm button calls
 * getOpenCloseInterest; on success that refetches everything with getData. Other outcomes put the
 * switch back through showServerSwitchState. Both requests share the inherited map, so each one
 * clears and refills it first.
 */
package lorbenex.app.android.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hedan.textdrawablelibrary.TextViewDrawable;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.InterestInfoBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.InterestTableDialog;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.MyCloseDialog;
import lorbenex.app.android.utils.MyStartDialog;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.SwitchButton;
import lorbenex.app.android.view.widget.ChartService;
import lorbenex.app.android.view.widget.GraphViewData;
import lorbenex.app.android.view.widget.GraphViewSeries;
import lorbenex.app.android.view.widget.LineGraphView;
import lorbenex.app.android.view.widget.LineView;

/**
 * 余额添利
 **/
public class InterestActivity extends BaseActivity
{
	private LinearLayout layoutChart;
	private ImageView ivUpward, ivReturn;
	private TextView tvAll, tvTop, tv_switch_type, tv_ifStart, interest_table, tvAllMoney, tvAccumulatEarning, tvThousandEarnings, tvAccumulat;
	private CustomToast customToast;
	/**
	 * Month-day labels cut from each data entry's date; filled after the chart is built.
	 */
	private List<String> x_coords = new ArrayList<String>();
	/**
	 * Yearly rates as strings in server order; index 0 is plotted as yesterday and index 6 as
	 * seven days ago.
	 */
	private List<String> year = new ArrayList<String>();
	private String signMsg;
	private List<String> x_coord_values;
	private List<InterestInfoBean.InterestInfo.InterestInfoList> listdatas = new ArrayList<>();
	private LineView myView;
	/**
	 * True while the total amount and its caption are shown; ivUpward flips it.
	 */
	private boolean amountVisible = true;
	private String data;
	private MyStartDialog myStartDialog;
	private RelativeLayout rlThousandEarnings, rlAccumulatEarning;
	private LinearLayout liner_max;
	private MyCloseDialog mCloseDialog;
	private SwitchButton switch_button;
	private InterestInfoBean person;
	/**
	 * Two-decimal format; DecimalFormat rounds half-even by default, so BigDecimal "0.125" shows
	 * as "0.12".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * Four-decimal format, used for the per-ten-thousand earnings, e.g. "1.2" shows as "1.2000".
	 */
	private DecimalFormat format2 = new DecimalFormat("0.0000");
	private TextViewDrawable tv_reminder;
	private ChartService mService;
	private LineGraphView lineChart;
	/**
	 * Compares rate strings as numbers, because plain String order would put "10.5" before "9.2".
	 */
	private final Comparator<String> rateOrder = (a, b)->Double.compare(Double.parseDouble(a), Double.parseDouble(b));

	/**
	 * getData calls dispatchMessage directly, so this runs inside the HTTP callback rather than
	 * being queued.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Stores the reply in the field so that showServerSwitchState and the rate-table
				// dialog can read it later.
				person = (InterestInfoBean) msg.obj;
				tv_reminder.setText(person.code.interestTable.tips);
				if (person.request.equals("1"))
				{
					dismiss();
					// Only the exact texts "0" and "0.00" show the no-earnings text; "0.0" would
					// go through the formatter and show "0.00".
					if (person.code.yesterday_interest.equals("0") || person.code.yesterday_interest.equals("0.00"))
					{
						tvAccumulatEarning.setText("暂无收益");
					}
					else
					{
						// new BigDecimal on the raw string keeps the exact decimal before
						// rounding; non-numeric text would throw NumberFormatException here.
						tvAccumulatEarning.setText(format.format(new BigDecimal(person.code.yesterday_interest)));
					}
					// Only start_interest "1" counts as on; any other value shows the grey off
					// state.
					if (person.code.start_interest.equals("1"))
					{
						//开启
						switch_button.setChecked(true);
						switch_button.setButtonColor(ContextCompat.getColor(context, R.color.font_color_ff7c00));
						tv_switch_type.setText("已开启");
						liner_max.setBackgroundColor(ContextCompat.getColor(context, R.color.font_color_ff7c00));
					}
					else
					{
						//关闭
						switch_button.setChecked(false);
						switch_button.setButtonColor(ContextCompat.getColor(context, R.color.bg_color_cccccc));
						tv_switch_type.setText("已关闭");
						liner_max.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color_cccccc));
					}
					tvAllMoney.setText(NumberUtil.getInstance().number(person.code.getAllMoney()));
					tvThousandEarnings.setText(format2.format(new BigDecimal(person.code.wfsy)));
					tvAccumulat.setText(format.format(new BigDecimal(person.code.ljMoney)));
					// Entries from earlier loads are cleared first, and initLineChartView replaces
					// the chart it added before.
					listdatas.clear();
					year.clear();
					x_coords.clear();
					listdatas.addAll(person.code.data);
					// The chart reads indexes 0 to 6 of year, so the reply needs at least seven
					// entries.
					for (int i = 0; i < person.code.data.size(); i++)
					{
						year.add(person.code.data.get(i).rate_year);
					}
					initLineChartView();
					System.out.println(year.get(0) + "," + year.get(1) + "," + year.get(2) + "year===============");

					for (int i = 0; i < listdatas.size(); i++)
					{
						data = listdatas.get(i).date;
						System.out.println(data + "datadata==============");
						// Keeps the text between the first '-' and the first space, e.g.
						// "yyyy-MM-dd HH:mm:ss" gives "MM-dd"; a date without a space makes
						// substring throw.
						String data_ = data.substring(data.indexOf("-") + 1, data.indexOf(" "));
						System.out.println(data_ + "getSignInfo=============");
						x_coords.add(data_);
					}

				}
				else if (person.request.equals("0"))
				{
					// A request value other than "1" or "0" leaves the progress indicator up.
					customToast.show(person.msg, 10);
					dismiss();
				}
			}

		}
	};

	/**
	 * X position for handlert's next point; each message plots at t and then moves it on by 5.
	 */
	private int t = 0;

	private Handler handlert = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mService.updateChart(t, Math.random() * 100);
			t += 5;
		}
	};

	@Override
	public void loadViewLayout()
	{
		setContentView(R.layout.activity_interest);
		// Registers this screen with the shared ScreenManager stack.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore()
	{

	}

	@Override
	public void initView()
	{
		tvTop = findViewById(R.id.tvtop);
		tvTop.setText("余额添利");
		customToast = new CustomToast(context);
		myView = new LineView(context);
		rlThousandEarnings = (RelativeLayout) findViewById(R.id.rlThousandEarnings);
		rlAccumulatEarning = (RelativeLayout) findViewById(R.id.rlAccumulatEarning);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		layoutChart = (LinearLayout) findViewById(R.id.line_chart);
		tvAccumulatEarning = (TextView) findViewById(R.id.tvAccumulatEarning);
		tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
		tvAccumulat = (TextView) findViewById(R.id.tvAccumulat);
		ivUpward = (ImageView) findViewById(R.id.ivUpward);
		tvAll = (TextView) findViewById(R.id.tvAll);
		tv_ifStart = (TextView) findViewById(R.id.tv_ifStart);
		tvThousandEarnings = (TextView) findViewById(R.id.tvThousandEarnings);
		switch_button = (SwitchButton) findViewById(R.id.switch_button);
		tv_switch_type = (TextView) findViewById(R.id.tv_switch_type);
		interest_table = (TextView) findViewById(R.id.interest_table);
		tv_reminder = (TextViewDrawable) findViewById(R.id.tv_reminder);
		liner_max = (LinearLayout) findViewById(R.id.liner_max);
		ivReturn.setOnClickListener(view->finish());
		// Hides or shows the total amount and its caption together and swaps the arrow icon to
		// match.
		ivUpward.setOnClickListener(view->
		{
			if (amountVisible)
			{
				tvAll.setVisibility(View.GONE);
				tvAllMoney.setVisibility(View.GONE);
				ivUpward.setImageResource(R.mipmap.low);
				amountVisible = false;
			}
			else
			{
				tvAll.setVisibility(View.VISIBLE);
				tvAllMoney.setVisibility(View.VISIBLE);
				ivUpward.setImageResource(R.mipmap.icon_upward);
				amountVisible = true;
			}
		});
		layoutChart.setOnClickListener(view->
		{
			// Rapid repeat taps are dropped so the target screen is opened only once.
			if (!ButtonClickUtils.isFastDoubleClick())
			{
				startActivity(LayoutchartActivity.class);
			}
		});
		rlThousandEarnings.setOnClickListener(view->
		{
			if (!ButtonClickUtils.isFastDoubleClick())
			{
				startActivity(ThousandEarningsActivity.class);
			}
		});
		rlAccumulatEarning.setOnClickListener(v->
		{
			if (!ButtonClickUtils.isFastDoubleClick())
			{
				startActivity(AccumulatEarningActivity.class);
			}
		});
		tvAccumulatEarning.setOnClickListener(view->
		{
			if (!ButtonClickUtils.isFastDoubleClick())
			{
				startActivity(AccumulatEarningActivity.class);
			}
		});
		// The first load runs only with a network; otherwise the screen keeps its layout defaults
		// and shows a toast.
		if (NetworkHelp.isNetworkAvailable(context))
		{
			getData();
		}
		else
		{
			showLongToast();
		}

		// The switch has already moved when this fires, so each dialog must either send the
		// request or put the switch back.
		switch_button.setOnCheckedChangeListener((compoundButton, b)->
		{
			if (!b)
			{
				showCloseDialog();
			}
			else
			{
				showStartDialog();
			}
		});
		// The dialog receives whatever person holds at tap time, which is null until the first
		// successful load.
		interest_table.setOnClickListener(view->new InterestTableDialog(context, person).show());

	}

	/**
	 * Asks before turning the service off; confirm sends the toggle request and cancel turns the
	 * switch back on.
	 */
	private void showCloseDialog()
	{
		TextView menu = new TextView(context);
		menu.setText("确定关闭余额添利服务？");
		menu.setTextColor(R.color.font_color_4d4d4d);
		menu.setTextSize(15f);
		mCloseDialog = new MyCloseDialog(context, "温馨提示", "确定关闭余额添利服务？", view->
		{
			if (NetworkHelp.isNetworkAvailable(context))
			{
				getOpenCloseInterest();
			}
			else
			{
				showLongToast();
			}
			mCloseDialog.dismiss();
		}, view->
		{
			// Cancelling keeps the service on, so the switch returns to checked.
			mCloseDialog.dismiss();
			switch_button.setChecked(true);
		});
		mCloseDialog.show();
	}

	/** Puts the switch back to the state the server last reported. */
	private void showServerSwitchState()
	{
		// Unchecked when no reply has loaded yet, so a null person counts as off.
		switch_button.setChecked(person != null && "1".equals(person.code.start_interest));
	}

	/**
	 * 开启提示框
	 */
	private void showStartDialog()
	{
		// Asks before turning the service on; confirm sends the same toggle request as the close
		// dialog.
		myStartDialog = new MyStartDialog(context, "温馨提示", view->
		{
			if (NetworkHelp.isNetworkAvailable(context))
			{
				getOpenCloseInterest();
			}
			else
			{
				showLongToast();
			}
			myStartDialog.dismiss();
		}, view->
		{
			// This button opens the explanation page and closes the dialog without sending the
			// toggle request, so the switch goes back to the server's state.
			showServerSwitchState();
			startActivity(ExplainActivity.class);
			myStartDialog.dismiss();
		});
		myStartDialog.show();

	}

	/**
	 * 开启或关闭余额添利
	 */
	private void getOpenCloseInterest()
	{
		// The request carries no on/off flag, so the server alone decides the new state.
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		// The signature covers the four parameters already in the map, so it must be computed
		// after them and before signMsg is added.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajaxOpenCloseInterest", map);
		HttpUtils utils = new HttpUtils();
		// 15000 ms timeout; replies stay cached for 1000 ms.
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);
		Log.i("aaa", url);
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				customToast.show("网络不给力，请稍后再试。", 10);
				dismiss();
				// The request failed, so the switch returns to the last reported state.
				showServerSwitchState();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp)
			{
				String infos = resp.result;
				JSONObject jsObject = null;
				try
				{
					jsObject = new JSONObject(infos);
					String request = jsObject.getString("request");
					String msg = jsObject.getString("msg");
					if (request.equals("1"))
					{
						Log.i("aaa", "请求的数据====" + infos);
						showLongToast(msg);
						// After a successful toggle, a full reload makes handler redraw the switch
						// and totals from the server's new state.
						if (NetworkHelp.isNetworkAvailable(context))
						{
							getData();
						}
						else
						{
							showLongToast();
						}
					}
					else
					{
						customToast.show(msg, 10);
						// The server refused the change, so the switch is reset to match it.
						showServerSwitchState();
					}

				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}
		});

	}

	/***
	 * 周收益的图表
	 */
	private void initLineChartView()
	{
		// Points sit one day apart, ending at yesterday relative to this moment.
		final long nowTime = new Date().getTime();
		LineGraphView graphViewt = new LineGraphView(this, "");
		// With the numeric comparator, rates "4.0" and "4.8" give max 4.8 and min 4.0 rather than
		// relying on string order.
		double max = Double.parseDouble(Collections.max(year, rateOrder));
		double min = Double.parseDouble(Collections.min(year, rateOrder));
		//最大值数据几等分
		double averageX = (max - min) / 4;
		String toBigNum = format2.format(new BigDecimal(Double.toString(averageX)));
		// dMax is the quarter rounded to four places; only the debug prints below use it.
		double dMax = Double.valueOf(toBigNum);
		//Y坐标最小值
		min = min - averageX;
		//Y坐标最大值
		max = max + averageX;
		// The axis is padded by one quarter on each side, e.g. 3.8 to 5.0 for the rates above.
		graphViewt.getMinY(min);
		graphViewt.getMaxY(max);
		//设置背景
		graphViewt.setDrawBackground(true);
		graphViewt.setBackgroundColor(Color.parseColor("#b2fff6f9"));
		graphViewt.setDataPointsRadius(0f);
		GraphViewSeries exampleSeries3;
		// 1000 * 60 * 60 * 24 * 7 = 604800000 still fits in an int before it is subtracted from
		// the long time, so no cast is needed.
		exampleSeries3 = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(
				R.color.font_color_ff7c00), DensityUtil.dip2px(this, 2)), new GraphViewData[] {new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 7, Double.parseDouble(year.get(6))),
				new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 6, Double.parseDouble(year.get(5))), new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 5, Double.parseDouble(year.get(4))),
				new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 4, Double.parseDouble(year.get(3))), new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 3, Double.parseDouble(year.get(2))),
				new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 2, Double.parseDouble(year.get(1))), new GraphViewData(nowTime - 1000 * 60 * 60 * 24 * 1, Double.parseDouble(year.get(0)))});
		int colors = Color.parseColor("#808080");
		graphViewt.getGraphViewStyle().setGridColor(Color.parseColor("#D8DDE3"));
		graphViewt.getGraphViewStyle().setHorizontalLabelsColor(colors);
		graphViewt.getGraphViewStyle().setVerticalLabelsColor(colors);
		graphViewt.getGraphViewStyle().setNumHorizontalLabels(7);
		graphViewt.getGraphViewStyle().setNumVerticalLabels(8 - 1);

		System.out.println(Double.toString(Double.parseDouble(Collections.max(year)) + dMax) + "maxmax============" + toBigNum);

		// Seven labels for the seven vertical steps; with max 5.0, min 3.8 and quarter 0.2 they
		// read 5.2, 5.0, 4.8, 4.6, 4.4, 4.2 and 3.6.
		String[] s = {Double.toString(max + averageX), Double.toString(max),
				Double.toString(max - averageX), Double.toString(max - averageX - averageX),
				Double.toString(max - averageX - averageX - averageX),
				Double.toString(max - averageX - averageX - averageX - averageX),
				Double.toString(min - averageX)};
		System.out.println(Double.toString(Double.parseDouble(Collections.max(year)) + dMax) + "sssssss================" + dMax);
		graphViewt.setVerticalLabels(s);
		// The labels above are set but hidden, so only the grid and the line show.
		graphViewt.setShowVerticalLabels(false);
		graphViewt.getGraphViewStyle().setTextSize(DensityUtil.dip2px(this, 8f));
		graphViewt.getGraphViewStyle().setTextSizeDot(DensityUtil.dip2px(this, 15f));
		//设置左侧text向右对齐
		graphViewt.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
		//设置左侧text宽度
		graphViewt.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.dip2px(this, 37F));
		graphViewt.addSeries(exampleSeries3);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd",Locale.CHINESE);
		// X values are timestamps and are shown as month-day; y values get no custom text here.
		graphViewt.setCustomLabelFormatter((value, isValueX)->
		{
			if (isValueX)
			{
				return format.format(new Date((long) value));
			}
			return null;
		});
		// Drops the chart from the previous load before adding the new one, so reloads do not
		// stack charts.
		layoutChart.removeView(lineChart);
		lineChart = graphViewt;
		layoutChart.addView(graphViewt);
	}

	private void getData()
	{
		showHud("正在处理...");
		// Clears parameters left by the toggle request, which shares this map.
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_interest_count", map);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);
		Log.i("aaa", url);
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				customToast.show("网络不给力，请稍后再试。", 10);
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp)
			{
				String infos = resp.result;
				JSONObject jsObject = null;
				try
				{
					jsObject = new JSONObject(infos);
					String request = jsObject.getString("request");
					String msg = jsObject.getString("msg");
					if (request.equals("1"))
					{
						Log.i("aaa", "请求的数据====" + infos);
						// Parsed only after request is "1"; this local person is separate from the
						// field until handler stores it.
						InterestInfoBean person = JsonUtils.fromJson(infos, InterestInfoBean.class);
						Message msg_ = Message.obtain();
						msg_.obj = person;
						msg_.what = 1;
						handler.dispatchMessage(msg_);
					}
					else
					{
						// The server rejected the call, so the progress indicator goes and the
						// server's message is shown.
						dismiss();
						showLongToast(msg);
					}

				}
				catch (JSONException e1)
				{
					// Malformed JSON is treated like a network failure.
					e1.printStackTrace();
					dismiss();
					customToast.show("网络不给力，请稍后再试。", 10);
				}
			}
		});
	}

	@Override
	public void InstanceAfter()
	{

	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		// Ends the analytics page view under the name that onResume starts.
		super.onPause(); MobclickAgent.onPageEnd("InterestActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// Starts the analytics page view; it pairs with the onPageEnd call in onPause.
		super.onResume(); MobclickAgent.onPageStart("InterestActivity");
		MobclickAgent.onResume(this);
	}
}
