/*
 * Runs a multiple-choice questionnaire. It loads a list of questions, each with up to four
 * options, from the server and shows one question at a time. It records the option chosen for each
 * question and sends each answer back; on finishing it opens a result screen with the level the
 * server returns. onCreate reads stored credentials and the screen width, binds the views and
 * listeners, then requests the list, whose reply reaches the handler as message 2 and draws the
 * first question. Each option tap records an answer in the parallel lists clickIdsList and
 * clickContentList, then either moves to the next question through message 4 or, on the last
 * question, submits and enables the finish button. The back button steps currentNumber back and
 * pushes the dropped answer onto backContextList so that stepping forward again can re-highlight
 * it.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.Question;
import lorbenex.app.android.bean.QuestionBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.MyPersnDialog;

public class QuestionAnsweringActivity extends Activity {

    private List<Question> lists = new ArrayList<>();
    private int measuredWidthSpec, measuredHeightSpec;
    private String versionName;
    private Context context;
    private ImageView image;
    private int widthScreen, heightScreen;
    private List<Boolean> listboolean = new ArrayList<>();
    private List<ImageView> listimage = new ArrayList<>();
    /**
     * Snapshot of clickContentList's size taken by the back listener; length - 1 is the index of
     * the record that listener drops.
     */
    private int length;
    private Runnable runnable;
    private Boolean backFlag;
    private int check = 1;
    private int page = 2;
    private String islogin;
    private String bao_user_id;
    private String access_token;
    /**
     * Compared with titleList.size() in each option listener: below the size a tap moves to the
     * next question, and at or above it the tap counts as the final answer.
     */
    private int position = 0;//题目进度统计
    private int point = 1;//该条问题选择的内容
    private String appver_code;
    private LinearLayout rlOption01;
    private int counter;
    private MyPersnDialog myPersnDialog;
    private TextView tvName, tvName01, tvName02, tvName03, tvName04;
    private ImageView ivSelect01, ivSelect02, ivSelect03, ivSelect04, ivLast;
    private RelativeLayout rlName01, rlName02, rlName03, rlName04;
    /**
     * 0-based index into both titleList and optionList of the question on screen;
     * showQuestionNumber displays it plus one.
     */
    private int currentNumber = 0;//记录当前的位置
    /**
     * Option number, 1 to 4, of each recorded answer, kept at the same length and order as
     * clickIdsList so that index i of both lists describes one answer; getQuestionSubmit sends
     * only the last pair.
     */
    private ArrayList<Integer> clickContentList = new ArrayList<>();
    private ArrayList<String> clickIdsList = new ArrayList<>();
    /**
     * Stack, as strings, of option numbers taken off the records by the back button. Each forward
     * step pops one entry and highlights the option on top, so moving forward again over questions
     * already answered shows their earlier choice.
     */
    private ArrayList<String> backContextList = new ArrayList<>();
    private LinearLayout llOptions;
    /**
     * Shared by both requests, so each request clears it before filling it; LinkedHashMap keeps
     * the order in which parameters are put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();//请求参数
    public ArrayList<QuestionBean.OptionData> optionList = new ArrayList<>();
    public ArrayList<QuestionBean.TitleData> titleList = new ArrayList<>();
    /**
     * Maps option number to option text for the question on screen and is rebuilt each time the
     * question changes.
     */
    protected TreeMap<String, String> opTreeMap = new TreeMap<>();//选项排序
    private ImageView ivCom;
    private TextView tv_title;
    private ImageView iv_left_one, iv_left_two, iv_right_one, iv_right_two;
    /**
     * Pixel cap on option text width, computed in Instancebefore before initView applies it to the
     * four text views.
     */
    private int maxWidth;//选项最大的宽度
    private boolean BACKCLICK = false;//判断上一步点击的
    /**
     * Sent as issubmit with each answer. Only the finish button switches it to "2", and after that
     * switch a successful reply closes this screen.
     */
    private String answer = "1";//1表示答题正常    2答题完成。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Kept in a field because the anonymous listeners, the handler and the HTTP callbacks all
        // use it for toasts, stored preferences and the network check.
        context = this;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");
        ScreenManager.getScreenManager().pushActivity(this);
        // Order matters: initView reads maxWidth, which this call computes, and the request
        // started by InstanceAfter ends in the handler writing to the views that initView binds.
        Instancebefore();
        initView();
        InstanceAfter();
    }

    /**
     * 屏蔽back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns here without reaching super.onKeyDown, so the superclass does not
        // start its back handling; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built with the default constructor during construction of the activity, so it is bound to
     * the looper of the thread that creates the activity. Message 2 draws a freshly loaded list,
     * and message 4 draws the question that currentNumber now points at.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {

                // Sent by getQuestionData on a successful reply. code.option and code.title are
                // both indexed with currentNumber, so entry i of each list must describe the same
                // question.
                QuestionBean data = (QuestionBean) msg.obj;
                optionList.addAll(data.code.option);//第一次添加题目
                // The keys are option numbers as strings. TreeMap orders them as text, which
                // matches numeric order only for single digits. Integer.valueOf throws on a
                // non-numeric key, and keys outside 1 to 4 are skipped. A slot whose key is
                // missing is hidden.
                opTreeMap.putAll(optionList.get(currentNumber).op);//对选项进行排序
                //选项
                showOptions();
                titleList.addAll(data.code.title);
                tv_title.setText(titleList.get(currentNumber).title);
                //题目总数
                switch (titleList.size()) {
                    case 8:
                        iv_right_one.setBackgroundResource(R.mipmap.q_eight);
                        iv_right_two.setVisibility(View.GONE);
                        break;
                    case 9:
                        iv_right_one.setBackgroundResource(R.mipmap.q_nine);
                        iv_right_two.setVisibility(View.GONE);
                        break;
                    case 10:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_zero);
                        break;
                    case 11:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_one);
                        break;
                    case 12:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_two);
                        break;
                }

                //颜色
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                //显示当前题目的序号
                showQuestionNumber();

                // The condition reduces to exactly one question. With one question there is
                // nothing to step back to, and the finish button is enabled at once, though it
                // sends nothing until an answer is recorded. Otherwise the finish
                // button stays disabled until the last answer.
                if (titleList.size() == 1 && titleList.size() != 0) {
                    ivLast.setVisibility(View.INVISIBLE);
                    ivCom.setClickable(true);
                } else {
                    ivCom.setClickable(false);
                    if (currentNumber == 0) {
                        ivLast.setVisibility(View.INVISIBLE);
                    } else {
                        ivLast.setVisibility(View.VISIBLE);
                    }
                }

            } else if (msg.what == 4) {//显示选项内容
                try {
                    // Delays the switch to the next question by 500 ms on the handler's thread;
                    // the option listener has already highlighted the tapped slot before queuing
                    // this message.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Without clear, keys from the previous question would stay. For example, a
                // four-option question followed by a three-option one would still show the old
                // fourth slot.
                opTreeMap.clear();
                opTreeMap.putAll(optionList.get(currentNumber).op);//对选项进行排序
                //选项
                showOptions();
                //设置对应文字
                tv_title.setText(titleList.get(currentNumber).title);


                // Pops the entry for the question just left, then highlights the entry now on top.
                // Example: back twice from question 3 with answers 2 and 4 pushes "2" then "4". A
                // tap on question 1 pops "4" and shows question 2 with "2" highlighted; the next
                // tap pops "2" and leaves question 3 unhighlighted.
                if (backContextList.size() != 0) {
                    backContextList.remove(backContextList.size() - 1);
                }
                //将上一步的点击事件显示出来，然后如果点击下一步，就显示为已经点击的选项
                if (backContextList.size() != 0) {
                    System.out.println("返回的backconte===" + backContextList.get(backContextList.size() - 1) + "size==" + backContextList.size() + "curr==" + currentNumber);
                    switch (Integer.valueOf(backContextList.get(backContextList.size() - 1))) {
                        case 1:
                            ivSelect01.setVisibility(View.VISIBLE);
                            rlName01.setBackgroundResource(R.drawable.buttons);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 2:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.VISIBLE);
                            rlName02.setBackgroundResource(R.drawable.buttons);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 3:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.VISIBLE);
                            rlName03.setBackgroundResource(R.drawable.buttons);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 4:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.VISIBLE);
                            rlName04.setBackgroundResource(R.drawable.buttons);
                            break;
                    }
                } else {
                    ivSelect01.setVisibility(View.GONE);
                    rlName01.setBackgroundResource(R.drawable.button_question);
                    ivSelect02.setVisibility(View.GONE);
                    rlName02.setBackgroundResource(R.drawable.button_question);
                    ivSelect03.setVisibility(View.GONE);
                    rlName03.setBackgroundResource(R.drawable.button_question);
                    ivSelect04.setVisibility(View.GONE);
                    rlName04.setBackgroundResource(R.drawable.button_question);
                }

                //显示当前题目的序号
                showQuestionNumber();
                //只有一道题时隐藏上一步按钮

                if (titleList.size() == 1 && titleList.size() != 0) {
                    ivLast.setVisibility(View.INVISIBLE);
                } else {
                    // Message 4 only follows a forward step, so currentNumber is at least 1 here
                    // and there is a previous question to go back to.
                    ivLast.setVisibility(View.VISIBLE);
                }
                //将上一步的题目传给服务器。
                if (NetworkHelp.isNetworkAvailable(context)) {
                    // Sends the record the option listener just added, that is, the answer to the
                    // question before the one now shown, with issubmit still "1".
                    getQuestionSubmit();
                } else {
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                }

            }
        }
    };

    public void Instancebefore() {
        // Read once at creation. is_login decides whether the user id and token are sent, and
        // appver_code is passed to Httphelp.getPaixu when signing each request.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        WindowManager wm = this.getWindowManager();
        widthScreen = wm.getDefaultDisplay().getWidth();
        heightScreen = wm.getDefaultDisplay().getHeight();
        measuredWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Leaves 90 dp of the screen width for the option slot's padding and select mark. For
        // example, on a 1080 px wide screen where dp2px returns 270 for 90, maxWidth is 810.
        maxWidth = widthScreen - DensityUtils.dp2px(context, 90.0F);
        System.out.println("maxwid===" + maxWidth + "scrr===" + widthScreen + "des==" + DensityUtils.dp2px(context, 50.0F));
        System.out.println("screenWidth==" + widthScreen + "h==" + heightScreen);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        ivLast = (ImageView) findViewById(R.id.ivLast);
        iv_left_one = (ImageView) findViewById(R.id.iv_left_one);
        iv_left_two = (ImageView) findViewById(R.id.iv_left_two);
        iv_right_one = (ImageView) findViewById(R.id.iv_right_one);
        iv_right_two = (ImageView) findViewById(R.id.iv_right_two);
        llOptions = (LinearLayout) findViewById(R.id.llOptions);
        ivCom = (ImageView) findViewById(R.id.ivCom);
        //点击事件的Layout

        rlName01 = (RelativeLayout) findViewById(R.id.rlName01);
        rlName02 = (RelativeLayout) findViewById(R.id.rlName02);
        rlName03 = (RelativeLayout) findViewById(R.id.rlName03);
        rlName04 = (RelativeLayout) findViewById(R.id.rlName04);

        // All four slots start in the unselected background; showOptions later hides the slots the
        // current question does not use.
        rlName01.setBackgroundResource(R.drawable.button_question);
        rlName02.setBackgroundResource(R.drawable.button_question);
        rlName03.setBackgroundResource(R.drawable.button_question);
        rlName04.setBackgroundResource(R.drawable.button_question);

        //选项的值
        tvName01 = (TextView) findViewById(R.id.tvName01);
        tvName02 = (TextView) findViewById(R.id.tvName02);
        tvName03 = (TextView) findViewById(R.id.tvName03);
        tvName04 = (TextView) findViewById(R.id.tvName04);
        //选中标记
        ivSelect01 = (ImageView) findViewById(R.id.ivSelect01);
        ivSelect02 = (ImageView) findViewById(R.id.ivSelect02);
        ivSelect03 = (ImageView) findViewById(R.id.ivSelect03);
        ivSelect04 = (ImageView) findViewById(R.id.ivSelect04);
        tv_title = (TextView) findViewById(R.id.tv_title);

        //设置选项最大宽度
        tvName01.setMaxWidth(maxWidth);
        tvName02.setMaxWidth(maxWidth);
        tvName03.setMaxWidth(maxWidth);
        tvName04.setMaxWidth(maxWidth);
        //选项点击事件
        rlName01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace with 3 questions: a tap on question 1 makes position 1 and a tap on
                // question 2 makes it 2, so both advance. A tap on question 3 makes it 3, equal to
                // the size, so that answer is recorded and submitted and the screen stays on
                // question 3.
                position++;
                ivSelect01.setVisibility(View.VISIBLE);
                rlName01.setBackgroundResource(R.drawable.buttons);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                // Records the answer whenever position is at most the size, so the last question
                // is recorded too before it is submitted.
                if (position < titleList.size() || position == titleList.size()) {
                    // Clears any earlier record for this question or a later one, so a question
                    // answered again after stepping back replaces its old answer instead of adding
                    // a second one.
                    dropCurrentAnswer();
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(1);
                }

                // The check runs on the already incremented position, so the last question never
                // advances currentNumber past titleList.size() - 1.
                if (position < titleList.size()) {
                    point = 1;
                    currentNumber++;
                    //延时刷新图片。
                    handler.sendEmptyMessage(4);
                    // Finish stays disabled while there are questions left; only the final-answer
                    // branch below enables it.
                    ivCom.setClickable(false);
                } else if (position == titleList.size() || position > titleList.size()) {
                    // Reaching the end does not advance currentNumber. position is set back to
                    // size - 1, so each further tap on the last question passes the size check
                    // again, replaces the record for the same question and submits it again.
                    // The finish button is enabled here.
                    position = titleList.size() - 1;
                    ivCom.setBackgroundResource(R.mipmap.btn_normal);
                    ivCom.setClickable(true);
                    getQuestionSubmit();
                }
            }
        });
        // Same steps as slot 1, but records and highlights option 2; slots 3 and 4 below follow
        // the same pattern with their own numbers.
        rlName02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.VISIBLE);
                rlName02.setBackgroundResource(R.drawable.buttons);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                if (position < titleList.size() || position == titleList.size()) {
                    dropCurrentAnswer();
                    clickIdsList.add(titleList.get(currentNumber).id);//保存该题的id和所选选项
                    clickContentList.add(2);
                }
                if (position < titleList.size()) {
                    point = 2;//所选的选项
                    currentNumber++;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else if (position == titleList.size() || position > titleList.size()) {
                    position = titleList.size() - 1;
                    ivCom.setBackgroundResource(R.mipmap.btn_normal);
                    ivCom.setClickable(true);
                    getQuestionSubmit();
                }
            }
        });
        rlName03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.VISIBLE);
                rlName03.setBackgroundResource(R.drawable.buttons);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                if (position < titleList.size() || position == titleList.size()) {
                    dropCurrentAnswer();
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(3);
                }
                if (position < titleList.size()) {
                    currentNumber++;
                    point = 3;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else if (position == titleList.size() || position > titleList.size()) {
                    position = titleList.size() - 1;
                    ivCom.setBackgroundResource(R.mipmap.btn_normal);
                    ivCom.setClickable(true);
                    getQuestionSubmit();
                }
            }
        });
        rlName04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.VISIBLE);
                rlName04.setBackgroundResource(R.drawable.buttons);
                if (position < titleList.size() || position == titleList.size()) {
                    dropCurrentAnswer();
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(4);
                }
                if (position < titleList.size()) {
                    currentNumber++;
                    point = 4;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else if (position == titleList.size() || position > titleList.size()) {
                    position = titleList.size() - 1;
                    ivCom.setBackgroundResource(R.mipmap.btn_normal);
                    ivCom.setClickable(true);
                    getQuestionSubmit();
                }
            }
        });
        //上一题按钮
        ivLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKCLICK = true;
                // Both counters step back together. If this was the first question, currentNumber
                // becomes -1 here and is reset to 0 further down.
                currentNumber--;
                position--;
                length = clickContentList.size();
                // Acts only when there is a record to drop and a previous question exists;
                // otherwise the counters have changed but the screen stays as it is.
                if (clickContentList.size() != 0 && currentNumber != -1 && length != 0) {
                    // 记录下一步的背景，消除该步对应选项的题目和id
                    backContextList.add("" + clickContentList.get(length - 1));
                    //设置对应文字
                    tv_title.setText(titleList.get(currentNumber).title);
                    // Cleared first so that options of the question just left do not remain in
                    // slots this question leaves empty.
                    opTreeMap.clear();
                    opTreeMap.putAll(optionList.get(currentNumber).op);//对选项进行排序
                    //选项
                    showOptions();
                    //显示当前题目的序号
                    showQuestionNumber();
                    //显示该题已选的选项
                    switch (clickContentList.get(currentNumber)) {
                        case 1:
                            ivSelect01.setVisibility(View.VISIBLE);
                            rlName01.setBackgroundResource(R.drawable.buttons);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 2:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.VISIBLE);
                            rlName02.setBackgroundResource(R.drawable.buttons);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 3:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.VISIBLE);
                            rlName03.setBackgroundResource(R.drawable.buttons);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 4:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.VISIBLE);
                            rlName04.setBackgroundResource(R.drawable.buttons);
                            break;
                    }
                    //筛选掉最后一条记录。
                    clickContentList.remove(length - 1);
                    // Both lists drop the same index, so they stay the same length and in step.
                    clickIdsList.remove(length - 1);

                    //如果是第一题，将上一步取消
                    if (clickContentList.size() == 0) {
                        // With no records left there is nothing earlier to return to, so the back
                        // button is hidden.
                        ivLast.setVisibility(View.INVISIBLE);
                    } else {
                        ivLast.setVisibility(View.VISIBLE);
                    }
                }
                //题目回到第一题。
                if (currentNumber == -1) {
                    // Undoes the step below 0 so that currentNumber remains a valid index for the
                    // next tap.
                    ivLast.setVisibility(View.INVISIBLE);
                    currentNumber = 0;
                }
            }
        });
        //完成图标
        ivCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, as judged by ButtonClickUtils, and does nothing
                // before any answer is recorded, because getQuestionSubmit reads the last record.
                if (!ButtonClickUtils.isFastDoubleClick() && clickIdsList.size() != 0) {
                    // answer stays "2" after this, so any later submit is also sent as finished.
                    answer = "2";
                    getQuestionSubmit();
                }
            }
        });
    }

    /**
     * Removes any record already kept for the current question or a later one, so each question
     * keeps a single answer.
     */
    private void dropCurrentAnswer() {
        // Example: with currentNumber 1 and three records, it removes the last two, leaving only
        // the answer to question 1 before the listener adds the new one.
        while (clickIdsList.size() > currentNumber) {
            clickIdsList.remove(clickIdsList.size() - 1);
            clickContentList.remove(clickContentList.size() - 1);
        }
    }

    /**
     * Shows the current question's options in their slots (keys 1 to 4) and hides the slots it
     * has no option for.
     */
    private void showOptions() {
        // Every slot is hidden first so that a question with fewer options does not keep slots
        // from the previous one. For example, keys "1", "2" and "3" show three slots and leave the
        // fourth hidden.
        rlName01.setVisibility(View.GONE);
        rlName02.setVisibility(View.GONE);
        rlName03.setVisibility(View.GONE);
        rlName04.setVisibility(View.GONE);
        for (String key : opTreeMap.keySet()) {
            String value = opTreeMap.get(key);
            // Integer.valueOf throws NumberFormatException on a key that is not a number, and
            // numeric keys other than 1 to 4 match no case and stay hidden.
            switch (Integer.valueOf(key)) {
                case 1:
                    tvName01.setText(value);
                    rlName01.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvName02.setText(value);
                    rlName02.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvName03.setText(value);
                    rlName03.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvName04.setText(value);
                    rlName04.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows the 1-based number of the current question in the left-hand digits. Numbers 1 to 9
     * hide the tens image, and 10 to 12 are drawn with two digits. Higher numbers leave the images
     * as they were.
     */
    private void showQuestionNumber() {
        // currentNumber is 0-based, so it is shifted by one before matching. For example,
        // currentNumber 9 shows 10 as q_one in the tens image and q_zero in the units image.
        switch (currentNumber + 1) {
            case 1:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_one);
                break;
            case 2:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_two);
                break;
            case 3:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_three);
                break;
            case 4:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_four);
                break;
            case 5:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_five);
                break;
            case 6:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_six);
                break;
            case 7:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_seven);
                break;
            case 8:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_eight);
                break;
            case 9:
                iv_left_one.setVisibility(View.INVISIBLE);
                iv_left_two.setBackgroundResource(R.mipmap.q_nine);
                break;
            case 10:
                iv_left_one.setVisibility(View.VISIBLE);
                iv_left_one.setBackgroundResource(R.mipmap.q_one);
                iv_left_two.setBackgroundResource(R.mipmap.q_zero);
                break;
            case 11:
                iv_left_one.setVisibility(View.VISIBLE);
                iv_left_one.setBackgroundResource(R.mipmap.q_one);
                iv_left_two.setBackgroundResource(R.mipmap.q_one);
                break;
            case 12:
                iv_left_one.setVisibility(View.VISIBLE);
                iv_left_one.setBackgroundResource(R.mipmap.q_one);
                iv_left_two.setBackgroundResource(R.mipmap.q_two);
                break;
        }
    }

    public void InstanceAfter() {
        // Without a network the list is never requested, so the screen stays without questions
        // until it is opened again.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getQuestionData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * 获取答题
     */
    private void getQuestionData() {
        // map also holds the previous request's parameters, such as q_id and signMsg, so it is
        // cleared before reuse.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Credentials are added only when is_login is set and is not "3". Otherwise the request
        // carries just the device and version.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature is computed from the parameters already in the map and then added last, so
        // it is not part of its own input.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_question_list", map);
        System.out.println("getQuestionData==" + YxbaoUrl.public_url + "get_question_list");
        //请求网络接受处理
        HttpUtils mHttpUtils = new HttpUtils();
        // Times out after 15 seconds and lets cached GET replies expire after 1 second, so a
        // repeated request gets fresh data.
        mHttpUtils.configTimeout(15 * 1000);
        mHttpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException msg, String strMsg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonGet = responseInfo.result;
                Log.e(jsonGet + "答题======");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonGet);
                    // getInt and getString throw JSONException when a field is missing or of the
                    // wrong type; the catch below only prints it, so the user sees nothing.
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (request == 1) {
                        QuestionBean clickVo = JsonUtils.fromJson(jsonGet, QuestionBean.class);
                        Message message = Message.obtain();
                        message.obj = clickVo;
                        message.what = 2;
                        // dispatchMessage calls handleMessage directly inside this callback rather
                        // than queuing the message, so the list is drawn before onSuccess returns.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        // Status 0 shows the server's message; any other status is ignored.
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取答题提交
     */
    private void getQuestionSubmit() {
        // Precondition: at least one recorded answer, because the last elements of clickIdsList
        // and clickContentList are read below and get(-1) on an empty list throws
        // IndexOutOfBoundsException.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // Only the latest answer is sent; earlier answers were sent when they were recorded.
        map.put("q_id", clickIdsList.get(clickIdsList.size() - 1));//获取集合最后个元素。
        map.put("op_id", clickContentList.get(clickContentList.size() - 1) + "");
        // "1" for an ordinary answer and "2" once the finish button is tapped.
        map.put("issubmit", answer);//是否已完成，点击完成代表完成
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_question", map);
        System.out.println("questionSubmit==url===" + YxbaoUrl.public_url + "get_question");
        //请求网络接受处理
        HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(15 * 1000);
        mHttpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException msg, String strMsg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                String jsonGet = responseInfo.result;

                try {
                    jsonObject = new JSONObject(jsonGet);
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    // "code" is read before the status is checked, so a reply without it goes to
                    // the catch even when the status is 0, and no message is shown.
                    String level = jsonObject.getString("code");

                    if (request == 1) {
                        // Ordinary answers that succeed show nothing; only a successful finishing
                        // submit leaves the screen.
                        if (answer.equals("2")) {
                            ToastUtils.showToast(context, msg);
                            // finish is only requested here and does not stop this method, so the
                            // result screen is still started with the level from the reply.
                            finish();
                            Intent intent = new Intent(QuestionAnsweringActivity.this, QuestionfinfishActivity.class);
                            intent.putExtra("level", level + "");
                            startActivity(intent);
                        }

                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page span begun in onResume, so each visible stretch of this screen
        // is counted once.
        MobclickAgent.onPageEnd("QuestionAnsweringActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page span under the same name that onPause ends, so the two calls must use
        // matching strings.
        MobclickAgent.onPageStart("QuestionAnsweringActivity");
        MobclickAgent.onResume(this);
    }
}
