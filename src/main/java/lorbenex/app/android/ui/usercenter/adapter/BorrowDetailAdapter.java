/*
 * Binds a list of repayment periods to timeline rows and styles each row by its button_code
 * status. It also lets the user repay a period that is due. Tapping a row's repay button opens a
 * password dialog that is built once and then reused. Confirming checks the password, stores it
 * and the chosen period in shared fields, and calls getSubmit, which posts a signed repay request.
 * When the reply reports success, or cannot be parsed, the hosting context is told through
 * OnClickListener.setSelectedNum(1).
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BorrowBean;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class BorrowDetailAdapter extends BaseAdapter {
    private ArrayList<BorrowBean.BorrowList> list;
    private Context context;
    private Dialog psdDialog;
    private OnClickListener mOnClickListener;
    private EditText ed_password;
    /**
     * Holds the period the open dialog will repay. The dialog's listeners are created only once,
     * so they read this field instead of capturing the bean passed on the first show.
     */
    private BorrowBean.BorrowList repayBean;
    /**
     * Replaces an insertion that is exactly one space with an empty string, so it is dropped.
     * Returning null keeps any other input as typed, so only a lone space keystroke is blocked.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (" ".contentEquals(source)) {
                return "";
            }
            return null;
        }
    };
    /**
     * Set by the dialog's confirm handler just before getSubmit runs, which sends it as pass_deal.
     */
    private String buypassword;
    /**
     * These session values are read again from shared preferences on every getSubmit call.
     */
    private String access_token;
    private String bao_user_id;
    private String versionName;
    private String appver_code;
    private String islogin;
    private String ifset;

    public BorrowDetailAdapter(ArrayList<BorrowBean.BorrowList> list, Context context) {
        this.list = list;
        this.context = context;
        // The cast throws ClassCastException if the context does not implement OnClickListener, so
        // only hosts that implement it can create this adapter.
        mOnClickListener = (OnClickListener) context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_borrow_detail, null);
            holder.tvYear = (TextView) view.findViewById(R.id.tvYear);
            holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            holder.ivLine = (ImageView) view.findViewById(R.id.ivLine);
            holder.ivLineTop = (ImageView) view.findViewById(R.id.ivLineTop);
            holder.ivLineBottom = (ImageView) view.findViewById(R.id.ivLineBottom);
            holder.tvDot = (TextView) view.findViewById(R.id.tvDot);
            holder.tvBenjin = (TextView) view.findViewById(R.id.tvBenjin);
            holder.tvLiXi = (TextView) view.findViewById(R.id.tvLiXi);
            holder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            holder.ivDetail = (ImageView) view.findViewById(R.id.ivDetail);
            holder.btRefund = (Button) view.findViewById(R.id.btRefund);
            holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Final so the repay listener below refers to this row's period. That listener is replaced
        // on every bind, so a recycled row never repays the period it showed before.
        final BorrowBean.BorrowList bean = list.get(position);
        holder.tvYear.setText(bean.period_time_year);
        holder.tvMonth.setText(bean.period_time);
        holder.tvMoney.setText("¥" + bean.periods_all_money);
        holder.tvBenjin.setText("本金：" + bean.money);
        holder.tvLiXi.setText("利息：" + bean.interest);

        // mutate() gives this row's dot its own state, so its colour doesn't change the other rows'.
        GradientDrawable myGrad = (GradientDrawable) (holder.tvDot).getBackground().mutate();

        // Each status branch sets the visibility and colours it needs. A code other than "0" to
        // "4" matches no branch and leaves whatever a recycled row had. A null button_code throws
        // here.
        if (bean.button_code.equals("0")) { //未还
            holder.btRefund.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.GONE);
            holder.ivDetail.setVisibility(View.VISIBLE);
            holder.ivDetail.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_wait));
            myGrad.setColor(Color.parseColor("#666666"));
            holder.tvYear.setTextColor(Color.parseColor("#666666"));
            holder.tvMonth.setTextColor(Color.parseColor("#666666"));
            holder.tvMoney.setTextColor(Color.parseColor("#737373"));
            holder.tvBenjin.setTextColor(Color.parseColor("#777777"));
            holder.tvLiXi.setTextColor(Color.parseColor("#777777"));

        } else if (bean.button_code.equals("1")) { //待还
            holder.tvDetail.setVisibility(View.GONE);
            holder.ivDetail.setVisibility(View.GONE);
            holder.btRefund.setVisibility(View.VISIBLE);
            myGrad.setColor(Color.parseColor("#999999"));
            holder.tvYear.setTextColor(Color.parseColor("#666666"));
            holder.tvMonth.setTextColor(Color.parseColor("#666666"));
            holder.tvMoney.setTextColor(Color.parseColor("#555555"));
            holder.tvBenjin.setTextColor(Color.parseColor("#555555"));
            holder.tvLiXi.setTextColor(Color.parseColor("#555555"));

        } else if (bean.button_code.equals("2")) { //已完成
            holder.btRefund.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.GONE);
            myGrad.setColor(Color.parseColor("#D0D0D0"));
            holder.ivDetail.setVisibility(View.VISIBLE);
            holder.ivDetail.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_already));
            holder.tvYear.setTextColor(Color.parseColor("#D0D0D0"));
            holder.tvMonth.setTextColor(Color.parseColor("#D0D0D0"));
            holder.tvMoney.setTextColor(Color.parseColor("#D0D0D0"));
            holder.tvBenjin.setTextColor(Color.parseColor("#D0D0D0"));
            holder.tvLiXi.setTextColor(Color.parseColor("#D0D0D0"));
        } else if (bean.button_code.equals("3")){     //审核中
            holder.btRefund.setVisibility(View.GONE);
            holder.ivDetail.setVisibility(View.GONE);
            myGrad.setColor(Color.parseColor("#c1c1c1"));
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvDetail.setText("审核中");
            holder.tvDetail.setTextColor(Color.parseColor("#FFAB28"));
            holder.tvYear.setTextColor(Color.parseColor("#999999"));
            holder.tvMonth.setTextColor(Color.parseColor("#999999"));
            holder.tvMoney.setTextColor(Color.parseColor("#999999"));
            holder.tvBenjin.setTextColor(Color.parseColor("#999999"));
            holder.tvLiXi.setTextColor(Color.parseColor("#999999"));

        } else if (bean.button_code.equals("4")){        //已逾期

            holder.btRefund.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.ivDetail.setVisibility(View.GONE);
            holder.tvDetail.setText("已逾期");
            holder.tvDetail.setTextColor(Color.parseColor("#DB4942"));
            myGrad.setColor(Color.parseColor("#DB4942"));
            holder.tvYear.setTextColor(Color.parseColor("#DB4942"));
            holder.tvMonth.setTextColor(Color.parseColor("#DB4942"));
            holder.tvMoney.setTextColor(Color.parseColor("#666666"));
            holder.tvBenjin.setTextColor(Color.parseColor("#666666"));
            holder.tvLiXi.setTextColor(Color.parseColor("#666666"));
        }

        // Draws the timeline connector: the first row gets only the lower segment, the last row
        // only the upper one, and middle rows the full line. With rows 0, 1 and 2 that gives
        // bottom, full and top. A list with a single row takes the first case.
        if (position == 0) {
            holder.ivLineBottom.setVisibility(View.VISIBLE);
            holder.ivLine.setVisibility(View.GONE);
            holder.ivLineTop.setVisibility(View.GONE);
        } else if (position == list.size() - 1) {
            holder.ivLineBottom.setVisibility(View.GONE);
            holder.ivLine.setVisibility(View.GONE);
            holder.ivLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.ivLineBottom.setVisibility(View.GONE);
            holder.ivLine.setVisibility(View.VISIBLE);
            holder.ivLineTop.setVisibility(View.GONE);
        }

        holder.btRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(bean);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView tvYear;
        TextView tvMonth;
        ImageView ivLine;
        ImageView ivLineTop;
        ImageView ivLineBottom;
        TextView tvDot;
        TextView tvBenjin;
        TextView tvLiXi;
        TextView tvDetail;
        ImageView ivDetail;
        Button btRefund;
        TextView tvMoney;
    }

    /**
     * @param listBean 密码弹窗
     */
    private void showPassword(final BorrowBean.BorrowList listBean) {
        // A fresh view is inflated on every call, but it is installed only when the dialog is
        // first built; later calls keep using the first view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
        repayBean = listBean;
        // The dialog and its listeners are built only on the first call. Later calls just clear
        // the earlier password before showing the dialog again.
        if (psdDialog == null) {
            psdDialog = new Dialog(context);

            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            ed_password = (EditText) view.findViewById(R.id.ed_password);
            ed_password.setFilters(new InputFilter[]{filter});
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (psdDialog != null) {
                        psdDialog.cancel();
                    }
                }
            });

            ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Returning true for an Enter key event marks it as handled. Any other action,
                    // including one with no key event, gets the default handling.
                    if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is ignored when ButtonClickUtils reports a fast repeat tap, so one
                    // confirmation does not send two requests.
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    String psw = ed_password.getText().toString().trim();
                    // The trimmed password must be 6 to 18 characters drawn from letters, digits
                    // and !@#$%^*_. For example, "abc12" (too short) or "abc 123" (inner space)
                    // shows a toast and puts focus back on the field.
                    if (psw.length() < 6 || (!psw.matches("[A-Za-z0-9!@#$%^*_]+")) || psw.length() > 18 || TextUtils.isEmpty(psw)) {
                        ToastUtils.showToast(context, "请正确填写交易密码");
                        ed_password.requestFocus();
                        return;
                    }
                    buypassword = psw;
                    // The password is stored in a field before getSubmit runs, because getSubmit
                    // reads pass_deal from that field rather than taking it as a parameter.
                    psdDialog.cancel();
                    getSubmit(repayBean);
                }
            });

            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                    // Back cancels the dialog and returns true to consume the key, for both its
                    // down and up events.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (psdDialog != null) {
                            psdDialog.cancel();
                        }
                        return true;
                    } else
                        return false;
                }
            };

            psdDialog.setOnKeyListener(keylistener);
            psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            psdDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            ed_password.setText("");
        }

        // Outside taps do not close the dialog; it closes only through cancel, the Back key or a
        // valid confirm.
        psdDialog.setCanceledOnTouchOutside(false);
        psdDialog.show();

    }

    /**
     *
     * @param listBean 办理还款
     */
    public void getSubmit(final BorrowBean.BorrowList listBean) {
        // LinkedHashMap keeps insertion order. The signature is computed from the map as it stands
        // before signMsg is added.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        // The user id and token are sent only when is_login is non-empty and not "3"; otherwise
        // the request goes without them.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }
        params.put("p_id", listBean.id);
        params.put("pass_deal", buypassword);
        params.put("pay_type", "2");
        params.put("signMsg", Httphelp.getPaixu(context, params, appver_code));
        // The transaction password and token go in a POST body, not in the address.
        String url = YxbaoUrl.public_url + "promptly_repay_money";
        RequestParams body = new RequestParams();
        for (String key : params.keySet()) body.addBodyParameter(key, params.get(key));
        // Uses a 10000 ms timeout, and cached responses for this request expire after 1000 ms.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, body, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                LogUtil.Log(data);
                try {
                    JSONObject object = new JSONObject(data);
                    // optInt returns 0 when "request" is missing, so only an explicit 1 counts as
                    // success and tells the host via setSelectedNum(1). Any other value shows the
                    // server's msg instead.
                    if (object.optInt("request") == 1) {
                        mOnClickListener.setSelectedNum(1);
                    }else{
                        ToastUtils.showToast(context, object.optString("msg"));
                    }

                } catch (JSONException e) {
                    // A body that cannot be parsed shows the network toast and still notifies the
                    // host with setSelectedNum(1), just as a success does.
                    e.printStackTrace();
                    ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    mOnClickListener.setSelectedNum(1);
                }
            }

        });

    }
    /**
     * Implemented by the hosting context. setSelectedNum is called with 1 after a repay reply
     * reports success or cannot be parsed.
     */
    public interface OnClickListener {
        public void setSelectedNum(int num);
    }
}
