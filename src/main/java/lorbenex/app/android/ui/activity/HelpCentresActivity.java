/*
 * Shows a help centre screen: a grid of help categories used as the list header, and below it a
 * list of help entries for the chosen category. When the network is up, getHelpCenter and
 * getHelpCenterList each fill and sign the shared map, build a GET URL and send it through xUtils.
 * Each success parses the JSON with Gson and passes the result to handlerhelp or handlerlist,
 * which build the grid or the list. Tapping a category sets cid and fetches the list again; the
 * phone icon opens a dialog that leads to the dialer.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.HelpCenterListResp;
import lorbenex.app.android.bean.HelpCenterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.HelpCenterAdapter;
import lorbenex.app.android.ui.adapter.ListsAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ActionSlideExpandableListView;
import lorbenex.app.android.view.widget.MyGridView;

/**
 * 帮助中心
 */
public class HelpCentresActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    /**
     * cid is sent as the "cid" parameter of get_help_list. initView replaces it with the stored
     * preference, or "1" if that is empty, and each grid tap replaces it again.
     */
    private String versionName, appver_code, cid = "1";
    private Context context;
    private HelpCenterAdapter adapter;
    private MyDialog myDialogP;
    private CustomToast customToast;
    private ImageView ivCallPhone;
    private MyGridView gridView;
    private MyGridView gv_center;
    /**
     * One flag for the whole list, not per row: it flips on every row tap, whichever row is
     * tapped.
     */
    private boolean expanded = true;
    private ListView lvMyList;
    private HelpCenterListResp helplist;
    /**
     * Grid entries shown by HelpCenterAdapter; handlerhelp only appends to it and never clears it.
     */
    private ArrayList<HelpCenterResp.HelpCenterbean> list = new ArrayList<>();
    private ScrollView scroll;
    /**
     * Entries of the current category; handlerlist empties and refills it on each response, and
     * ListsAdapter and HelpAdapter read from this same object.
     */
    private ArrayList<HelpCenterListResp.HelpCenterListbean> lists = new ArrayList<HelpCenterListResp.HelpCenterListbean>();

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_help_centres);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Both values go into every request here: versionName as app_ver, and appver_code as input
        // to the getPaixu signature.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        lvMyList = (ListView) findViewById(R.id.lvMyList);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        // The grid is built in code rather than inflated, and handlerhelp later adds it as the
        // list's header view; setVerticalSpacing takes pixels.
        gridView = new MyGridView(context);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(20);
        gridView.setCacheColorHint(getResources().getColor(R.color.white_color));
        // An empty or missing stored value falls back to category "1".
        cid = SharedPreferenceUtil.getInfoString(context, "cid");
        if (TextUtils.isEmpty(cid)) {
            cid = "1";
        }
        ivCallPhone.setVisibility(View.VISIBLE);
        ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog();
            }
        });
        Log.i("aaa", cid + "cidcidcid===========");
    }

    @Override
    public void InstanceAfter() {

        tvTop.setText("帮助中心");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both requests go out back to back and each calls showHud, so each response's dismiss
        // closes the loading indicator independently.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getHelpCenter();
            getHelpCenterList();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
    }

    /**
     * 客服电话提示框
     */
    private void quitDialog() {
        TextView tv = new TextView(context);
        tv.setText("400-1234-567");
        tv.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
        tv.setTextSize(15);
        // The dialog's confirm listener opens the dialer and then closes the dialog.
        myDialogP = new MyDialog(context, "客服电话", "400-1234-567", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the digits filled in, so the user still
                // places the call; the number is given here without dashes.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "4001234567"));
                startActivity(intent);
                myDialogP.dismiss();
            }
        });
        myDialogP.show();
    }

    private void getHelpCenterList() {
        showHud("加载中..");
        // map is shared with getHelpCenter, so it is cleared first to keep the other request's
        // keys out of this URL and signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("cid", cid + "");
        // The signature is computed over the parameters before signMsg itself is added, so signMsg
        // is not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "get_help_list";
        // The URL string is built from map at this point, so later reuse of map by the other
        // request does not change this request.
        String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getHelpCenterList ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        // Cached responses expire after 1000 ms and the request times out after 1000 * 15 = 15000
        // ms, 15 seconds.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configTimeout(1000 * 15);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the list keeps whatever entries it showed before.
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;
                        Log.i("aaa", "请求的数据====" + data);
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization()
                                .create();
                        HelpCenterListResp resp = gson.fromJson(data, HelpCenterListResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing; what = 1 is the only code the handler acts on.
                        handlerlist.dispatchMessage(msg);
                    }
                }

        );
    }

    private void getHelpCenter() {
        showHud("加载中..");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Unlike the list request, this one sends no cid, since it fetches the categories
        // themselves.
        String url = YxbaoUrl.public_url + "get_help_center";
        String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configTimeout(1000 * 15);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;
                        Log.i("aaa", "请求的数据====" + data);
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization()
                                .create();
                        HelpCenterResp resp = gson.fromJson(data, HelpCenterResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 1;
                        // The parsed HelpCenterResp, possibly null, goes to handlerhelp, which
                        // builds the grid from it.
                        handlerhelp.dispatchMessage(msg);
                    }
                }

        );
    }

    public Handler handlerlist = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                dismiss();
                // Clearing first makes a new category replace the old entries; a null response or
                // null code leaves the list empty.
                lists.clear();
                helplist = (HelpCenterListResp) msg.obj;
                if (helplist != null && helplist.code != null) {
                    lists.addAll(helplist.code);
                }
                // A fresh adapter and click listener are set on each response, so the toggle state
                // in the old adapter is dropped.
                final ListsAdapter help = new ListsAdapter(lists,context);
                lvMyList.setAdapter(help);
                lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: tap row 3, so ifv becomes "1", selectIndex 3 and expanded
                        // false; then tap row 5, so ifv becomes "0", selectIndex 5 and expanded
                        // true. ListsAdapter decides from these values how rows look. Once the
                        // grid header is added, position counts the header as position 0.
                        if (expanded){
                            help.ifv = "1";
                            help.selectIndex = position;
                            help.notifyDataSetChanged();
                            expanded = false;
                        }else {
                            Log.i("aaa", expanded);
                            help.ifv = "0";
                            help.selectIndex = position;
                            help.notifyDataSetChanged();
                            expanded = true;
                        }
                        Log.i("aaa",help.selectIndex+ "help.selectIndex=====" + position);
                    }
                });
            }
        }
    };

    /**
     * Builds the category grid from the get_help_center response and adds it above the list.
     */
    public Handler handlerhelp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
                HelpCenterResp help = (HelpCenterResp) msg.obj;
                if (help != null && help.code != null) {
                    // Entries are appended to whatever list already holds.
                    list.addAll(help.code);
                }
                Log.i("aaa", list.size() + "sisssisi");
                adapter = new HelpCenterAdapter(context, list);
                gridView.setAdapter(adapter);
                gridView.setSelector(new ColorDrawable(0));
                gridView.setVerticalFadingEdgeEnabled(false);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Marks the tapped cell so HelpCenterAdapter can redraw it as selected.
                        adapter.selectIndex = position;
                        adapter.notifyDataSetChanged();
                        // Categories are numbered from 1: the third cell, position 2, gives cid
                        // "3", and the list is then fetched again for that category.
                        cid = (position + 1)+"";
                        getHelpCenterList();
                        Log.i("aaa", position + "position=======");
                    }
                });
               // Runs once for each successful category response, adding gridView as the list's
               // header.
               lvMyList.addHeaderView(gridView);
            }
        }
    };

    /**
     * Two-type list adapter: position 0 holds a grid bound to the activity's HelpCenterAdapter,
     * and every other position is a title and content row.
     */
    public class HelpAdapter extends BaseAdapter {
        public List<HelpCenterListResp.HelpCenterListbean> list;
        LayoutInflater inflater;
        public Context context;
        /**
         * Shared ImageLoader instance obtained once per adapter.
         */
        protected ImageLoader imageLoader = ImageLoader.getInstance();// 加载网络图片
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        public HelpAdapter(Context context, List<HelpCenterListResp.HelpCenterListbean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Position 0 gets TYPE_1 and every other position TYPE_2, so getViewTypeCount returns 2
         * and recycled views come back with a layout of the same type.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_1;
            } else {
                return TYPE_2;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates and tags a holder on first use, reads the holder back on reuse, then binds by
         * type; holder1 and holder2 are fields overwritten on each call.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (view == null) {
                inflater = LayoutInflater.from(context);
                switch (type) {
                    case TYPE_1:
                        view = inflater.inflate(R.layout.item1, parent, false);
                        Log.i("aaa", view.getHeight() + "kkkk");
                        holder1 = new ViewHolder1();
                        holder1.myGridView = (MyGridView) view.findViewById(R.id.GridView_toolbar);
                        view.setTag(holder1);
                        break;
                    case TYPE_2:
                        view = inflater.inflate(R.layout.helpdetil_item, parent, false);
                        holder2 = new ViewHolder2();
                        holder2.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                        holder2.tvContent = (TextView) view.findViewById(R.id.tvContent);
                        holder2.ivTop = (ImageView) view.findViewById(R.id.ivTop);
                        view.setTag(holder2);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_1:
                        holder1 = (ViewHolder1) view.getTag();
                        break;
                    case TYPE_2:
                        holder2 = (ViewHolder2) view.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_1:
                    holder1.myGridView.setSelector(new ColorDrawable(0));
                    holder1.myGridView.setVerticalFadingEdgeEnabled(false);
                    // Binds the activity's adapter field, so this row shows a grid only after
                    // handlerhelp has created it.
                    holder1.myGridView.setAdapter(adapter);
                    holder1.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            adapter.selectIndex = position;
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case TYPE_2:
                    // Row text is read from the activity's lists field at this position, not from
                    // this adapter's list field.
                    Log.i("aaa", lists.get(position).title);
                    holder2.tvTitle.setText(lists.get(position).title);
                    holder2.ivTop.setBackgroundResource(R.mipmap.icon_down);
                    // The second call replaces the first, so the row shows the icon_top image.
                    holder2.ivTop.setBackgroundResource(R.mipmap.icon_top);
                    holder2.tvContent.setText(lists.get(position).content);
                    break;
            }
            return view;
        }

        public class ViewHolder2 {
            TextView tvTitle, tvContent;
            ImageView ivTop;
            ActionSlideExpandableListView lvlist2;
        }

        public class ViewHolder1 {
            MyGridView myGridView;
        }
    }



    /**
     * Ends the Umeng page record before the session pause; onResume starts both under the same
     * page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpCentresActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCentresActivity");
        MobclickAgent.onResume(this);
    }
}
