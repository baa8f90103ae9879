/*
 * Plays a video in an embedded Youku player and shows its title, play count and a paged list of
 * more videos. It also has a comment pane that slides in, with paged comments and a box for adding
 * one comment. Each request clears the shared inherited map, fills it, adds a "signMsg" value
 * computed from the entries already in it, and sends the URL built from them as an xUtils GET.
 * Successful JSON replies with request 1 are parsed by Gson and passed to the main-looper handler:
 * codes 1 and 3 replace the first page, and 2 and 4 refresh the lists after a later page is
 * appended. The text of tv_ping and the isTwoSend flag decide what the comment controls do, and
 * login fields are read again on every resume.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.player.YoukuUIListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.CommonAdapter;
import lorbenex.app.android.ui.adapter.YoukuTeachMoreAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.InputSoftKeyboardUtil;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 优酷播放视频
 */
public class YouKuVideoDetailActivity extends BaseActivity {
    private ShareDialog shareDialog;
    private boolean isOpen = true;
    private boolean jiang_isOpen = false;
    private String appUrl;
    private CommonAdapter commonAdapter;
    private YoukuPlayerView youkuPlayerView;
    private ListViewForScrollView lv_pinglun;
    private ListView lv_moreVideo;
    private int height_window;
    /**
     * Detail from the last first page parsed; stays null until one arrives. Paging past page 1 and
     * the share button both check it before reading code.page_count or the share URL.
     */
    private HuVideoListBean huVideoDetail;
    /**
     * First page of comments last parsed; its page_count limits loading more comments, and pulling
     * for more only shows a toast while it is null.
     */
    private CommentListBean commentListBean;
    private YoukuTeachMoreAdapter youkuTeachMoreAdapter;
    /**
     * Video id taken from the "id" extra and replaced when a more-video row is tapped; the detail,
     * comment, send and has-commented requests all send the current value.
     */
    private String huVideoId;
    /**
     * One-based page numbers for the detail list and the comment list. Each is reset to 1 for a
     * refresh, raised before a next-page request and lowered again if that request fails.
     */
    private int pageIndex = 1, pageComment = 1;
    private TextView tv_huTitle, tv_huPlayTimes, tv_ping;
    private LinearLayout ll_ping_window;
    /**
     * Backing lists handed to the adapters. A first page replaces their contents and later pages
     * append, so each adapter keeps the same list instance.
     */
    private ArrayList<HuVideoListBean.HuVideoBean> list_moreVideo = new ArrayList<>();
    private ArrayList<CommentListBean.CommentBean> list_comment = new ArrayList<>();
    /**
     * Replies from every comment on every loaded page, flattened into one list in comment order
     * and passed to CommonAdapter with list_comment.
     */
    private ArrayList<CommentListBean.ReplayBean> list_replay = new ArrayList<>();
    private EditText et_addCommon;
    private Button btn_send;
    private RelativeLayout rl_addCommon;
    private PullToRefreshScrollView sv_pinglun_refresh, sv_huDetail;// 刷新
    private RelativeLayout rl_pinglun;
    /**
     * Trimmed text of the comment box, updated on each edit and on each send tap; this is the
     * value sent as comment_content.
     */
    private String commentString;
    private ImageView iv_ping;
    private TextView tv_pingNoData;
    private View view_title;
    /**
     * "2" after the server accepts a comment in this session and "1" after it rejects one; a send
     * tap while it is "2" only shows a toast.
     */
    private String isTwoSend = "1";
    private FrameLayout fl_bottom_button, fl_center;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_youku);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Both extras are read from the launching intent; a missing "id" leaves huVideoId null,
        // which then goes out in every request.
        huVideoId = getIntent().getStringExtra("id");
        appUrl = getIntent().getStringExtra("app_url");
        // Full display height in pixels; initView gives half of it to the detail pane and half to
        // the comment pane.
        height_window = getWindowManager().getDefaultDisplay().getHeight();
        Log.d("===========","=========Instancebefore"+islogin);
    }

    @Override
    public void initView() {
        // Login and request fields are loaded from stored preferences here, and onResume loads
        // them again.
        islogin = getInfoString("is_login");
        versionName = getInfoString("versionName");
        appver_code = getInfoString("appver_code");
        access_token = getInfoString("access_token");
        bao_user_id = getInfoString("bao_user_id");
        Log.d("===========","=========initView"+islogin);
        //优酷视频
        youkuPlayerView = (YoukuPlayerView) findViewById(R.id.baseview);
        // The player is bound to this activity and asked for HD video; playback starts only once a
        // detail reply supplies a non-empty app_url.
        youkuPlayerView.attachActivity(this);
        // video definition
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        youkuPlayerView.setPlayerListener(new MyPlayerListener());
        youkuPlayerView.setShowBackBtn(false);
        youkuPlayerView.showSystemUI();

        //设置回接点击回调
        youkuPlayerView.setUIListener(new YoukuUIListener() {
            @Override
            public void onBackBtnClick() {
                LogUtils.e("onBackBtnClick", "缩小");
                youkuPlayerView.goSmallScreen();
                initImmersionBar();

            }

            @Override
            public void onFullBtnClick() {
                youkuPlayerView.goFullScreen();
                LogUtils.e("onFullBtnClick", "变大");
            }
        });
        tv_huTitle = (TextView) findViewById(R.id.tv_huTitle);
        tv_huPlayTimes = (TextView) findViewById(R.id.tv_huPlayTimes);
        ll_ping_window = (LinearLayout) findViewById(R.id.ll_ping_window);
        lv_pinglun = (ListViewForScrollView) findViewById(R.id.lv_pinglun);
        tv_pingNoData = (TextView) findViewById(R.id.tv_noData);
        iv_ping = (ImageView) findViewById(R.id.iv_ping);
        tv_ping = (TextView) findViewById(R.id.tv_ping);
        rl_addCommon = (RelativeLayout) findViewById(R.id.rl_addCommon);
        et_addCommon = (EditText) findViewById(R.id.et_addCommon);
        btn_send = (Button) findViewById(R.id.btn_send);

        lv_moreVideo = (ListView) findViewById(R.id.lv_moreVideo);
        rl_pinglun = (RelativeLayout) findViewById(R.id.rl_pinglun);
        fl_bottom_button = (FrameLayout) findViewById(R.id.fl_bottom_button);
        fl_center = (FrameLayout) findViewById(R.id.fl_center);
        view_title = findViewById(R.id.top);
        // 详情刷新--上拉加载，下拉刷新
        sv_huDetail = (PullToRefreshScrollView) findViewById(R.id.sv_huDetail);
        sv_huDetail.setMode(PullToRefreshBase.Mode.BOTH);

        // 评论刷新--上拉加载，下拉刷新
        sv_pinglun_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_pinglun_refresh);
        sv_pinglun_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        ((TextView) findViewById(R.id.tv_title)).setText("虎成论金");
        // Both refresh panes get half the window height, so on a 1920 px tall display each pane is
        // 960 px high.
        ViewGroup.LayoutParams lp2 = sv_huDetail.getLayoutParams();
        lp2.height = height_window / 2;
        sv_huDetail.setLayoutParams(lp2);

        ViewGroup.LayoutParams lp3 = sv_pinglun_refresh.getLayoutParams();
        lp3.height = height_window / 2;
        sv_pinglun_refresh.setLayoutParams(lp3);
        LogUtil.Log("高度===" + height_window + "===2==" + height_window / 2);
        // The title takes focus when the screen is built, so focus starts on it rather than on
        // another focusable view such as the comment box.
        tv_huTitle.setFocusable(true);
        tv_huTitle.setFocusableInTouchMode(true);
        tv_huTitle.requestFocus();
        // 查看回复
        rl_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    tv_pingNoData.setText("");
                    if (tv_ping.getText().toString().equals("评论")) {
                        rl_pinglun.setVisibility(View.VISIBLE);
                        sv_huDetail.setVisibility(View.GONE);
                        ll_ping_window.setVisibility(View.VISIBLE);
                        // Sliding the pane in also hides the detail pane and the comment icon, and
                        // changes the label so that the next tap goes to the add-comment branch.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.photo_dialog_in_anim);
                        ll_ping_window.startAnimation(animation);
                        tv_ping.setText("添加评论");
                        iv_ping.setVisibility(View.GONE);
                        // 网络请求
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getCommentListData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else if (tv_ping.getText().toString().equals("添加评论")) {
                        // An empty islogin or a value of "3" opens LoginActivity in place of the
                        // has-commented check. onResume rereads the login fields when the user
                        // comes back.
                        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                        getIsComment();
                    }
                }
            }
        });
        // 关闭，退出评论回复界面
        findViewById(R.id.iv_del).setOnClickListener(v -> {
            sv_huDetail.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.photo_dialog_out_anim);
            ll_ping_window.startAnimation(animation);
            ll_ping_window.setVisibility(View.GONE);
            tv_ping.setText("评论");
            iv_ping.setVisibility(View.VISIBLE);
            rl_addCommon.setVisibility(View.GONE);
            rl_pinglun.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        // 内容为空时提示
        btn_send.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                commentString = et_addCommon.getText().toString().trim();
                if (commentString.length() == 0) {
                    ToastUtils.showToast(context, "内容不能为空哦！");
                }
            }
        });
        // Runs on every edit. It keeps the comment at no more than 300 characters, recolours the
        // send button and sets the listener that decides what a send tap does.
        et_addCommon.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentString = et_addCommon.getText().toString().trim();
                Editable editable = et_addCommon.getText();
                if (commentString.length() > 0) {
                    // The limit is checked on the trimmed text but the cut is made on the raw
                    // text. Pasting until the box holds 305 characters with no edge spaces, cursor
                    // at 305, leaves the first 300 with the cursor clamped to 300.
                    if (commentString.length() > 300) {
                        //截取新字符串
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        String newStr = str.substring(0, 300);
                        // setText runs this watcher again from inside itself. On that pass the
                        // text is at most 300 characters, so no second cut happens and only the
                        // button state is set.
                        et_addCommon.setText(newStr);
                        Editable newEditable = et_addCommon.getText();

                        //新字符串的长度
                        int newLen = newEditable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = newLen;
                        }
                        Selection.setSelection(newEditable, selEndIndex);
                    }
                    btn_send.setBackgroundResource(R.drawable.button_orange);
                    btn_send.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    btn_send.setClickable(true);
                    // A send tap while isTwoSend is "2" shows the already-commented toast without
                    // a request; any other value sends commentString.
                    btn_send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                // 发送数据
                                if (isTwoSend.equals("2")) {
                                    ToastUtils.showToast(context, "亲，您已经评论过喽！");
                                } else {
                                    getSendCommentData();
                                }
                            }
                        }
                    });
                } else {
                    btn_send.setTextColor(context.getResources().getColor(R.color.font_737373));
                    btn_send.setBackgroundResource(R.drawable.button_gray);
                    btn_send.setOnClickListener(v -> {
                        if (!ButtonClickUtils.isFastDoubleClick()) {
                            ToastUtils.showToast(context, "内容不能为空哦！");
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The share URL is saved to preferences under "shareUrl" before the permission check, so
        // it is already stored when the dialog opens, whether right away or after the permission
        // prompt.
        findViewById(R.id.iv_hushare).setOnClickListener(v -> {
            if (huVideoDetail != null && !TextUtils.isEmpty(huVideoDetail.code.detail.app_url_share)) {
                SharedPreferenceUtil.putInfoString(context, "shareUrl", huVideoDetail.code.detail.app_url_share);
                checkPerm();
            }
        });
        findViewById(R.id.tv_moreDetail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(YouKuVideoDetailActivity.this, YoukuMoreWebViewActivity.class);
                intent.putExtra("id", huVideoId);
                startActivity(intent);
            }
        });

    }

    /**
     * The share dialog opens at once when write-storage permission is held. Otherwise, on API 23
     * and above, the system prompt is shown and onRequestPermissionsResult opens the dialog if the
     * user grants it. Below 23 without the permission nothing happens.
     */
    private void checkPerm() {
        // SDK23, android6.0以后权限动态申请
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 申请权限的窗口，系统自动弹出
            if (Build.VERSION.SDK_INT >= 23) {
                // Request code 123 must match the case in onRequestPermissionsResult, which opens
                // the same dialog on a grant.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        } else {
            shareDialog = new ShareDialog(YouKuVideoDetailActivity.this, R.style.transparentFrameWindowStyle, 3);
            shareDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("===========","onStopis"+SharedPreferenceUtil.getInfoString(context,islogin));
        Log.d("===========","onStop"+SharedPreferenceUtil.getInfoString(context, "is_login"));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // A denial or an empty result array does nothing; other request codes go to the
                // superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareDialog = new ShareDialog(YouKuVideoDetailActivity.this, R.style.transparentFrameWindowStyle, 3);
                    shareDialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 关闭虚拟输入框方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view and the touch point satisfy
        // InputSoftKeyboardUtil.isShouldHideInput, focus is cleared and the soft keyboard hidden.
        // The event still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputSoftKeyboardUtil.isShouldHideInput(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share flows started from the share dialog get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void InstanceAfter() {
        // 网络请求
        if (NetworkHelp.isNetworkAvailable(context)) {
            getViedoDetailData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        //详情，上拉刷新
        sv_huDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling from the top resets to page 1. A page 1 reply replaces the detail and
                // the more-video list through handler code 1.
                if (sv_huDetail.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageIndex = 1;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getViedoDetailData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    // FinishRefresh ends the pull animation on the main thread after this callback
                    // returns, whether or not a request was sent.
                    new FinishRefresh().execute();
                } else if (sv_huDetail.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Loads the next page only while the current one is below page_count. With
                    // page_count 3, two pulls load pages 2 and 3, and a third pull only shows the
                    // toast. With no first page parsed it only shows the toast.
                    if (huVideoDetail != null && pageIndex < huVideoDetail.code.page_count) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            pageIndex++;
                            getViedoDetailData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    new FinishRefresh().execute();

                }
            }
        });
        //评论，下拉刷新，上拉加载
        sv_pinglun_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling the comment pane from the top resets to comment page 1, which handler
                // code 3 handles by replacing both comment lists.
                if (sv_pinglun_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageComment = 1;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getCommentListData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    new FinishRefreshPing().execute();
                } else if (sv_pinglun_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Same paging rule as the detail list, bounded by the comment list's
                    // page_count. With no first page parsed it only shows the toast.
                    if (commentListBean != null && pageComment < commentListBean.code.page_count) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            pageComment++;
                            getCommentListData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    new FinishRefreshPing().execute();
                }
            }
        });
    }

    /**
     * Bound to the main looper. Codes 1 and 3 come through dispatchMessage, which runs
     * handleMessage at once on the calling thread; codes 2 and 4 are queued with sendEmptyMessage.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 详情
                huVideoDetail = (HuVideoListBean) msg.obj;
                // The player is started only for a non-empty app_url; otherwise the texts and list
                // still update and the current video stays.
                if (!TextUtils.isEmpty(huVideoDetail.code.detail.app_url) && !huVideoDetail.code.detail.app_url.equals("")) {
                    youkuPlayerView.playYoukuVideo(huVideoDetail.code.detail.app_url);
                    Log.d("===========","=========what"+SharedPreferenceUtil.getInfoString(context, "is_login"));
                }
                tv_huPlayTimes.setText(huVideoDetail.code.detail.play_count);
                tv_huTitle.setText(huVideoDetail.code.detail.title);
                // Page 1 replaces the more-video list. A new adapter is made only when the list is
                // not empty, so on an empty first page lv_moreVideo keeps its earlier adapter.
                list_moreVideo.clear();
                list_moreVideo.addAll(huVideoDetail.code.list);
                if (list_moreVideo.size() != 0) {
                    youkuTeachMoreAdapter = new YoukuTeachMoreAdapter(context, list_moreVideo);
                    lv_moreVideo.setAdapter(youkuTeachMoreAdapter);
                    // The list sits inside a scroll view, so its height is set from its rows after
                    // each data change.
                    UilityListHeight.setListViewHeightBasedOnChildren(lv_moreVideo);
                    // Tapping a related video loads its detail from page 1 into this same screen.
                    // Only the detail is fetched here; comments use the new huVideoId on their
                    // next fetch.
                    lv_moreVideo.setOnItemClickListener((parent, view, position, id) -> {
                        if (!ButtonClickUtils.isFastDoubleClick()) {
                            pageIndex = 1;
                            huVideoId = list_moreVideo.get(position).id;
                            getViedoDetailData();
                        }
                    });
                }
            } else if (msg.what == 2) {
                // Refreshes rows already appended to list_moreVideo. It needs the adapter made by
                // an earlier code 1 with a non-empty list.
                youkuTeachMoreAdapter.notifyDataSetChanged();
                sv_huDetail.onRefreshComplete();
                UilityListHeight.setListViewHeightBasedOnChildren(lv_moreVideo);
            } else if (msg.what == 3) {
                // 评论
                commentListBean = (CommentListBean) msg.obj;
                list_comment.clear();
                list_replay.clear();
                list_comment.addAll(commentListBean.code.list);
                if (list_comment.size() != 0) {
                    tv_pingNoData.setText("");
                    lv_pinglun.setVisibility(View.VISIBLE);
                    for (int i = 0; i < commentListBean.code.list.size(); i++) {
                        list_replay.addAll(commentListBean.code.list.get(i).replay);
                    }
                    commonAdapter = new CommonAdapter(context, list_comment, list_replay);
                    lv_pinglun.setAdapter(commonAdapter);
                } else {
                    // With no comments, the pane allows only pulling from the top, shows the
                    // prompt text and hides the list.
                    sv_pinglun_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tv_pingNoData.setText("学习完本期的《虎成论金》你有什么想法呢？赶快跟小优分享一下吧！");
                    lv_pinglun.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 4) {
                // Refreshes after a later comment page has been appended. It needs the
                // CommonAdapter made by an earlier code 3 that had comments.
                commonAdapter.notifyDataSetChanged();
                sv_pinglun_refresh.onRefreshComplete();
            }

        }
    };

    /**
     * Does no background work; it only exists so onPostExecute completes the detail pane's refresh
     * on the main thread after the pull callback has returned.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            sv_huDetail.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

    }

    /**
     * Same as FinishRefresh, for the comment pane.
     */
    private class FinishRefreshPing extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            sv_pinglun_refresh.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {

            return null;
        }

    }


    private void getViedoDetailData() {
        // The map is shared by all four requests, so it is cleared first to drop keys left over
        // from the last one, such as "p" or "comment_content".
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("id", huVideoId + "");
        map.put("page", pageIndex + "");
        // signMsg is added last, so the value from Httphelp.getPaixu is computed over the other
        // entries only.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_video_detail", map);
        Log.d("=======","虎成论金detail==="+result);
        HttpUtils httpUtils = new HttpUtils();
        // 15 * 1000 gives a 15 000 ms timeout, and cached responses for this HttpUtils expire
        // after 1000 ms.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String err) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // A failed next page lowers the counter again, so the next pull asks for the same
                // page. For example, page 3 fails, the counter goes back to 2, and the next pull
                // requests 3 again. Page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resuest = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (resuest == 1) {
                        final HuVideoListBean huVideoListBean = new Gson().fromJson(result, HuVideoListBean.class);
                        // Page 1 is handled at once through code 1. Later pages are appended here
                        // first and then queued as code 2 to refresh the rows.
                        if (pageIndex == 1) {
                            Message message = new Message();
                            message.obj = huVideoListBean;
                            message.what = 1;
                            handler.dispatchMessage(message);
                        } else {
                            list_moreVideo.addAll(huVideoListBean.code.list);
                            handler.sendEmptyMessage(2);
                        }
                    } else if (resuest == 0) {
                        // A request value of 0 shows the server's msg; any other value besides 1
                        // is ignored, and a JSON parse error is only printed.
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 评论列表数据
    private void getCommentListData() {
        // Builds the comment request for video_id and page pageComment. Replies go to handler code
        // 3 for page 1, or are appended and refreshed through code 4 for later pages.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("video_id", huVideoId);
        map.put("p", pageComment + "");
        // When not logged in, bao_user_id is sent as an empty string; the key is always present so
        // that it takes part in the signMsg value.
        if(TextUtils.isEmpty(islogin) || islogin.equals("3")){
            map.put("bao_user_id", "");
        }else{
            map.put("bao_user_id", bao_user_id);
        }
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_comment_list", map);
        LogUtil.Log("虎成论金comment===" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (request == 1) {
                        CommentListBean commentListBean = new Gson().fromJson(result, CommentListBean.class);
                        if (pageComment == 1) {
                            tv_pingNoData.setText("");
                            Message message = new Message();
                            message.obj = commentListBean;
                            message.what = 3;
                            handler.dispatchMessage(message);
                        } else {
                            // Later pages append both their comments and, for each comment in
                            // order, its replies, keeping list_replay in step with list_comment.
                            list_comment.addAll(commentListBean.code.list);
                            for (int i = 0; i < commentListBean.code.list.size(); i++) {
                                list_replay.addAll(commentListBean.code.list.get(i).replay);
                            }
                            handler.sendEmptyMessage(4);
                        }
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Same rollback as the detail request, but with no toast.
                if (pageComment > 1) {
                    pageComment--;
                }
            }
        });
    }

    // 发送评论
    private void getSendCommentData() {
        // Sends commentString for the current video as the stored user. Offline it only shows a
        // toast.
        if (NetworkHelp.isNetworkAvailable(context)) {
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("video_id", huVideoId + "");
            map.put("comment_content", commentString);
            map.put("bao_user_id", bao_user_id);
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", paixu);
            String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "video_comment", map);
            LogUtil.Log("虎成论金sendComment===" + result);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int request = jsonObject.getInt("request");
                        String msg = jsonObject.getString("msg");
                        if (request == 1) {
                            // Clearing the box triggers the text watcher, which greys the button
                            // and sets the empty-content listener. isTwoSend is then set to "2" so
                            // that later taps are blocked.
                            et_addCommon.setText("");
                            btn_send.setBackgroundResource(R.drawable.button_gray);
                            btn_send.setTextColor(context.getResources().getColor(R.color.font_737373));
                            isTwoSend = "2";
                            ToastUtils.showToast(context, msg);
                        } else if (request == 0) {
                            // A rejected send sets the flag back to "1", so the user can try
                            // again; a network failure changes nothing.
                            isTwoSend = "1";
                            ToastUtils.showToast(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }
            });
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    // 判断是否评论过
    private void getIsComment() {
        // Asks the server whether this user has already commented on the video. Offline it does
        // nothing and shows no toast.
        if (NetworkHelp.isNetworkAvailable(context)) {
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("video_id", huVideoId + "");
            map.put("bao_user_id", bao_user_id);
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", paixu);
            String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "video_comment_type", map);
            LogUtil.Log("虎成论金是否评论过isComment===" + result);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int request = jsonObject.getInt("request");
                        jsonObject.getString("msg");
                        // "code" holds the has-commented answer as a JSON boolean.
                        boolean isComment = jsonObject.getBoolean("code");
                        if (request == 1) {
                            // If the user has commented, the input bar stays hidden and the toast
                            // repeats; otherwise the input bar replaces the comment button bar.
                            if (isComment) {
                                rl_addCommon.setVisibility(View.GONE);
                                rl_pinglun.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, "亲，您已经评论过喽！");
                            } else {
                                rl_addCommon.setVisibility(View.VISIBLE);
                                rl_pinglun.setVisibility(View.GONE);
                            }
                        } else if (request == 0) {
                            rl_addCommon.setVisibility(View.VISIBLE);
                            rl_pinglun.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }
            });
        }

    }

    @Override
    protected void onPause() {
        // Umeng page tracking and the player are paused together, and an open share dialog is
        // dismissed so it does not outlive the pause.
        super.onPause();
        Log.d("===========","onPause"+SharedPreferenceUtil.getInfoString(context,"is_login")+islogin);
        MobclickAgent.onPageEnd("YouKuVideoDetailActivity");
        MobclickAgent.onPause(this);
        youkuPlayerView.onPause();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPageEnd and onPause calls in onPause, and resumes the player paused
        // there.
        MobclickAgent.onPageStart("YouKuVideoDetailActivity");
        MobclickAgent.onResume(this);
        youkuPlayerView.onResume();
        // The login fields are reread on every resume, so a login finished in LoginActivity
        // applies to the next comment request. Comments are also refetched from the first page.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        if (NetworkHelp.isNetworkAvailable(context)) {
            pageComment = 1;
            getCommentListData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the player so it can release playback.
        youkuPlayerView.onDestroy();
        Log.d("===========","onDestroyis"+SharedPreferenceUtil.getInfoString(context,islogin));
        Log.d("===========","onDestroy"+SharedPreferenceUtil.getInfoString(context, "is_login"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside full screen, Back finishes at once. In full screen the key goes on to default
        // handling, and its back press reaches onBackPressed, which only shrinks the player.
        if (keyCode == KeyEvent.KEYCODE_BACK && !youkuPlayerView.isFullScreen()) {
            finish();
        }
        Log.d("===========","onKeyDown"+SharedPreferenceUtil.getInfoString(context, "is_login"));
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A back press while the player is full screen only returns it to the small size;
        // otherwise normal back handling runs.
        if (youkuPlayerView.isFullScreen()) {
            youkuPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the bottom buttons, the centre area and the title bar and shows the
        // player's own back button; portrait reverses all four.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_bottom_button.setVisibility(View.GONE);
            fl_center.setVisibility(View.GONE);
            view_title.setVisibility(View.GONE);
            youkuPlayerView.setShowBackBtn(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl_bottom_button.setVisibility(View.VISIBLE);
            fl_center.setVisibility(View.VISIBLE);
            view_title.setVisibility(View.VISIBLE);
            youkuPlayerView.setShowBackBtn(false);
        }
    }

    /**
     * Forwards every callback to PlayerListener; only onError adds its own work.
     */
    private class MyPlayerListener extends PlayerListener {
        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(int arg0, PlayerErrorInfo info) {
            super.onError(arg0, info);
            // Prints the error code and the web URL from PlayerErrorInfo to standard output.
            System.out.println("code==" + arg0 + "info==" + info.getWebUrl());
        }

        @Override
        public void OnCurrentPositionChanged(int arg0) {
            super.OnCurrentPositionChanged(arg0);
        }

        @Override
        public void onVideoNeedPassword(int code) {
            super.onVideoNeedPassword(code);
        }

    }
}
