/*
 * Builds the discover tab: a receiver keeps the inherited islogin value in step with login
 * broadcasts, menu taps open other activities, and loaders fetch the notice list and past-event
 * image and build a banner URL. The loaders share the inherited map: each clears it, adds device
 * and version and, in most cases, the user's id and token when logged in, signs it with
 * Httphelp.getPaixu, and turns it into a GET URL. Responses are observed on the main thread
 * through rxManager. Loads run from initView when online, on every onResume and on pull-down
 * refresh; the receiver registered in initView is removed in onDestroyView.
 */
package lorbenex.app.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.bean.PastEventsBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.activity.GuanWXActivity;
import lorbenex.app.android.ui.activity.HelpCentresActivity;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.IntegralMallActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.NewsActivity;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import lorbenex.app.android.ui.activity.QuestionAnsweringActivity;
import lorbenex.app.android.ui.activity.QuestionfinfishActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.adapter.PaymentNoticeAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.view.MyListView;

public class FindFragment extends BaseFragment {

    private PullToRefreshScrollView sv_refresh;
    private ImageView iv_pastEvents;
    private LinearLayout rlMore;
    private MyListView lvList;
    private PaymentNoticeAdapter adapter;
    //监听登录的广播
    private LoginSucceedfication loginSucceedfication;

    @Override
    protected int getLayoutResource() {
        return R.layout.find_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //监听登录的广播
        loginSucceedfication = new LoginSucceedfication();
        // These three actions match the three cases LoginSucceedfication handles; each only
        // refreshes islogin from the intent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        intentFilter.addAction("exitlogin");
        intentFilter.addAction("loginsucceedNoSetPassword");
        requireActivity().registerReceiver(loginSucceedfication, intentFilter);

        TextView tv_title = findViewById(R.id.tv_title);
        iv_pastEvents = findViewById(R.id.iv_pastEvents);
        rlMore = findViewById(R.id.rlMore);
        lvList = findViewById(R.id.lvList);
        RelativeLayout rl_main = findViewById(R.id.rl_main);

        // rl_main takes focus when the view is built, so no child view holds the initial focus.
        rl_main.setFocusable(true);
        rl_main.setFocusableInTouchMode(true);
        rl_main.requestFocus();
        sv_refresh = findViewById(R.id.sv_refresh);
        // Only pull-down refresh is enabled, which is the mode the listener checks for.
        sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_title.setText("发现");
        tv_title.setTextColor(getResources().getColor(R.color.font_color_262626));

        sv_refresh.setOnRefreshListener(pullToRefreshBase -> {
            if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                //下拉
                sv_refresh.post(() -> {
                    //执行刷新动作
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        // Each request method clears and refills the shared map. Running them one
                        // after another on the main thread keeps their parameters apart.
                        getFindBannerData();
                        downData();
                        getPastEventsData();
                    } else {
                        showShortToast();
                    }
                    // FinishRefresh has no background work; its onPostExecute runs on the main
                    // thread and ends the pull animation. This also happens offline and does not
                    // wait for the requests above to answer.
                    new FinishRefresh().execute();
                });
            }
        });

        //风险测评
        findViewById(R.id.tvFengxian).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                // A user counts as logged in when islogin is non-empty and not "3"; anyone else is
                // sent to LoginActivity with iffragment "1" in place of the risk test.
                if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getQuestionData();
                    } else {
                        showLongToast();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("iffragment", "1");
                    startActivity(LoginActivity.class, bundle);

                }

            }
        });

        //我的投资
        findViewById(R.id.tvTouzi).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                // page 2 is passed to NewsActivity as an int extra.
                startActivity(new Intent(context, NewsActivity.class).putExtra("page", 2));
            }
        });

        //积分商城
        findViewById(R.id.tvJIfen).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(IntegralMallActivity.class);
            }
        });

        //平台介绍
        findViewById(R.id.tvPingtai).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", "https://www.app-company.example/appabout.html");
                startActivity(intent);

            }
        });

        //运营报告
        findViewById(R.id.tvYunying).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                // The operating report is a path on public_url, opened in the same web page
                // activity as the platform introduction.
                intent.putExtra("url", YxbaoUrl.public_url + "operate/report");
                startActivity(intent);

            }
        });

        //更多消息的点击
        findViewById(R.id.rlMore).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(NewsActivity.class);
            }
        });

        //推荐
        findViewById(R.id.rlTuijian).setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(RecommendActivity.class);
            }
        });

        //关注微信
        findViewById(R.id.tvGuanzhu).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(GuanWXActivity.class);
            }
        });

        //投资者教育
        findViewById(R.id.tvHucheng).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(TeachVideoActivity.class);
            }
        });

        //积分管理
        findViewById(R.id.rlRlJifen).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                // Same login rule as the risk test; this branch passes iffragment as an intent
                // extra rather than in a Bundle.
                if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                    startActivity(IntegralManageActivity.class);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("iffragment", "1");
                    startActivity(intent);
                }
            }
        });

        //帮助中心
        findViewById(R.id.tvBangzhu).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(HelpCentresActivity.class);
            }
        });

        // The first load brings only the banner URL and the notices; past events come from
        // onResume, which also runs when the fragment starts.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getFindBannerData();
            downData();
        } else {
            showShortToast();
        }

    }

    /**
     * 往期活动图片
     */
    private void getPastEventsData() {
        // The map is shared by all loaders, so it is cleared first; otherwise keys from the last
        // request, such as ntype, would be signed and sent here too.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("type", "10");
        // The signature is computed over the map before signMsg itself is added, then appended as
        // one more parameter before getResult builds the GET URL.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_activity", map);
        // The request runs on an IO thread, fails after 15 seconds and delivers to the main
        // thread, where views may be touched; errors go to unifiedAppException.
        rxManager.register(RetrofitHttp
                .getInstance()
                .getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Any request value other than 1 is ignored and the image keeps its last
                    // state.
                    int request = JsonUtils.getIntValue(s, "request");
                    if (request == 1) {
                        PastEventsBean pastEventsBean = JsonUtils.fromJson(s, PastEventsBean.class);
                        // Only the first entry of code is used; a missing bean or an empty list
                        // hides the image.
                        if (pastEventsBean == null || pastEventsBean.code.isEmpty()) {
                            iv_pastEvents.setVisibility(View.GONE);
                        } else {
                            String img_url = pastEventsBean.code.get(0).img_url;
                            String url_new = pastEventsBean.code.get(0).url_new;
                            // Drops the first character of img_url and prefixes public_url, so
                            // "/img/a.png" becomes public_url followed by "img/a.png".
                            StringBuilder builder = new StringBuilder(img_url);
                            builder.replace(0, 1, "");
                            String url2 = YxbaoUrl.public_url + builder.toString();
                            // Glide shows net_find if the image cannot be loaded.
                            Glide.with(requireActivity()).load(url2).error(R.mipmap.net_find).into(iv_pastEvents);

                            // Replaces any earlier click listener; with an empty url_new a tap
                            // does nothing. The first entry's join_id and id go to the detail page
                            // with the URL.
                            iv_pastEvents.setOnClickListener(v -> {
                                if (!ButtonClickUtils.isFastDoubleClick() && !url_new.isEmpty()) {
                                    Intent intent = new Intent(context, HomeBannerDetailActivity.class);
                                    intent.putExtra("join_id", pastEventsBean.code.get(0).join_id);
                                    intent.putExtra("banner_url", url_new);
                                    intent.putExtra("id", pastEventsBean.code.get(0).id);
                                    startActivity(intent);
                                }
                            });
                        }


                    }
                }, KotlinExtKt::unifiedAppException));

    }

    /**
     * 1:走风险测评   2：测评过后的界面
     */
    private void getQuestionData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!islogin.equals("3") || !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_status", map);
        LogUtil.Log("get=answer=" + url);
        rxManager.register(RetrofitHttp
                .getInstance()
                .getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Login is checked again when the answer arrives, so a user who logged out in
                    // the meantime is sent to LoginActivity.
                    if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
                        // level and status are read before request is checked, so a body without
                        // code or either field makes org.json throw; RxJava passes that to
                        // unifiedAppException.
                        JSONObject jsonObject = new JSONObject(s);
                        int request = jsonObject.getInt("request");
                        String msg = jsonObject.getString("msg");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("code");
                        String level = jsonObject1.getString("level");
                        String status = jsonObject1.getString("status");
                        if (request == 1) {
                            // Status "1" opens the questionnaire and status "2" opens
                            // QuestionfinfishActivity with level. Any other status does nothing.
                            if (status.equals("1")) {
                                startActivity(QuestionAnsweringActivity.class);
                            } else if (status.equals("2")) {
                                Intent intent = new Intent(context, QuestionfinfishActivity.class);
                                intent.putExtra("level", level);
                                startActivity(intent);
                            }
                        }

                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        startActivity(intent);
                    }

                }, KotlinExtKt::unifiedAppException));

    }


    /**
     * 发现页banner
     */
    private void getFindBannerData() {
        // Only builds the signed banner URL from device and version and logs it; no user fields
        // are added and no request is made here.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner===" + url);
    }

    /**
     * 数据下载
     */
    private void downData() {
        // Loads the notice list with ntype 4; logged-in users also send their id and token.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);

        map.put("ntype", "4");

        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }

        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_new_list", map);
        rxManager.register(RetrofitHttp
                .getInstance()
                .getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    int request = JsonUtils.getIntValue(s, "request");
                    String msg = JsonUtils.getValue(s, "msg");
                    if (request == 1) {
                        NoticeBean bean = JsonUtils.fromJson(s, NoticeBean.class);
                        if (bean != null) {
                            // The More row is shown only when there are notices.
                            rlMore.setVisibility(bean.code.notice.isEmpty() ? View.GONE : View.VISIBLE);
                            // Each successful load sets a new PaymentNoticeAdapter, replacing the
                            // previous list.
                            adapter = new PaymentNoticeAdapter(requireActivity(), bean.code.notice);
                            lvList.setAdapter(adapter);
                        }
                    } else {
                        // On failure the server's msg is shown as a long toast.
                        showLongToast(msg);
                    }
                }, e -> KotlinExtKt.unifiedAppException(e)));
    }

    private void AutoCalcuImageviewHeight() {


    }


    /**
     * @param hidden fragment.show/fragment.hide后回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // show and hide do not call onResume, so showing the fragment again calls changeBaseValue
        // here.
        if (!hidden) {
            //相当于Fragment的onResume
            changeBaseValue();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Used only to end the pull refresh from onPostExecute on the main thread after an empty
     * background step.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void result) {
            sv_refresh.onRefreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so the receiver stops updating islogin once the
        // view is gone.
        context.unregisterReceiver(loginSucceedfication);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        sv_refresh.scrollBy(0, 0);
        // 刷新数据
        getFindBannerData();
        downData();
        getPastEventsData();

        // The network check here only chooses between another past-events load and the
        // disconnected toast; the loads above run either way.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getPastEventsData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        // Pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MainScreenFind");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenFind");

    }


    /**
     * 监听登录状态的广播
     */
    class LoginSucceedfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws NullPointerException for an intent without an action; any
            // other action is ignored.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "loginsucceed":
                case "exitlogin":
                case "loginsucceedNoSetPassword":
                    // islogin takes the is_login extra, or null when the intent lacks it; the
                    // click handlers and loaders read this value next.
                    islogin = intent.getStringExtra("is_login");
                    break;
            }
        }
    }
}
