/*
 * Fills each row of a product list from ProductNewUserData beans and styles it by state. getView
 * greys the row's text when b_huankuan is set or when sendcount equals r_soldcount. Otherwise it
 * puts back the text colours it saved when the row was first inflated. It also fills in the
 * open-time text, the progress percentage, an amount divided by 10000 and the yearly rate, which
 * may be split into a base part and an added part. start() runs a Handler loop that calls
 * notifyDataSetChanged once a second, so every visible row is rebuilt and its open-time text is
 * worked out again on each tick. stop() ends that loop on its next tick.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductNewUserBean;
import lorbenex.app.android.ui.activity.ProductDetailMoreActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.utils.ToastUtils;

/**
 * 新手专区待投新手产品列表的adapter
 */

public class ProductNewListAdapter extends BaseAdapter {

    /**
     * Stores the caller's list by reference, not as a copy, so changes to it show up after
     * notifyDataSetChanged. bond picks the extras the detail page gets on click, and isNewUser decides whether a
     * click opens anything.
     */
    private Context context;
    /**
     * Pattern "#.0" always prints exactly one fraction digit, so 12 becomes "12.0". No leading
     * zero is forced, so 0.5 becomes ".5".
     */
    private DecimalFormat fomaterOne;
    public String productType;
    private SimpleDateFormat simpleDateFormat;
    public int selectIndex = -1;
    /**
     * Set up in the constructor to print whole numbers rounded down. getView uses it to turn a
     * fractional percent into a whole-number percent.
     */
    private NumberFormat numbformat;
    /**
     * Multiplier that turns a fractional percent such as 0.35 into 35.
     */
    private int hundredPercent;
    private boolean isrunnablePb = false;
    private ListView listView;
    private long progress = 0;
    private boolean isNewUser = true;
    private LinearLayout ll_all;
    private int jinduPercent;
    private ImageView iv_translate;
    private ArrayList<ProductNewUserBean.ProductNewUserData> list;
    private Timer timer2;
    private int bond;

    /**
     * The formatters are built once here, so getView does not rebuild them on every once-a-second
     * refresh.
     */
    public ProductNewListAdapter(Context context, ArrayList<ProductNewUserBean.ProductNewUserData> list, int bond, boolean isNewUser) {
        this.context = context;
        this.list = list;
        this.bond = bond;
        this.isNewUser = isNewUser;
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        numbformat = NumberFormat.getNumberInstance();
        // With no fraction digits and FLOOR rounding, 87.6 prints as "87", not "88". A bar is
        // therefore never shown fuller than its real progress.
        numbformat.setMaximumFractionDigits(0);
        numbformat.setRoundingMode(RoundingMode.FLOOR);
        hundredPercent = 100;
        fomaterOne = new DecimalFormat("#.0");
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because the row count is read
        // straight from it.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns null. Rows are read by index from list, so anything that calls getItem or
        // getItemAtPosition on this adapter gets null.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // A row's id is its position.
        return arg0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so no findViewById calls run
        // again. Every field below must still be set again, because the row may hold another
        // product's state.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.newbiearea_item, null);
            holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tv_sendcount = (TextView) convertView.findViewById(R.id.tv_sendcount);
            holder.tv_rate_year = (TextView) convertView.findViewById(R.id.tv_rate_year);
            holder.tv_rateadd = (TextView) convertView.findViewById(R.id.tv_rateadd);
            holder.tv_fuhao = (TextView) convertView.findViewById(R.id.tv_fuhao);
            holder.tv_openTime = (TextView) convertView.findViewById(R.id.tv_openTime);
            holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.iv_translate = (ImageView) convertView.findViewById(R.id.iv_translate);
            holder.iv_touman = (ImageView) convertView.findViewById(R.id.iv_touman);
            holder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_jindu);
            holder.tv_percent_two = (TextView) convertView.findViewById(R.id.tv_percent_two);
            holder.tv_wan = (TextView) convertView.findViewById(R.id.tv_wan);
            holder.tv_tian = (TextView) convertView.findViewById(R.id.tv_tian);
            // Saves the layout's own background for iv_touman. The repayment branch swaps it for
            // product_repayment, and the sold-out branch puts this saved drawable back.
            holder.touman_bg = holder.iv_touman.getBackground();
            // Records each status TextView's colours from the layout before anything greys them.
            // The order matches statusTextViews, so the open-product branch can restore them by
            // index.
            TextView[] tvs = statusTextViews(holder);
            holder.defaultColors = new ColorStateList[tvs.length];
            for (int k = 0; k < tvs.length; k++) {
                holder.defaultColors[k] = tvs[k].getTextColors();
            }

            // This cast means the adapter must be attached to a ListView; any other parent throws
            // ClassCastException.
            listView = (ListView) parent;
            convertView.setTag(holder);
        }
        // Repayment state: shows the product_repayment image, uses the grey progress drawable and
        // greys all nine status texts.
        if (list.get(i).b_huankuan) {
            holder.iv_touman.setVisibility(View.VISIBLE);
            holder.iv_touman.setBackgroundResource(R.mipmap.product_repayment);
            holder.pb_progressbar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progressbar_gray));
            holder.iv_translate.setVisibility(View.GONE);
            holder.tv_days.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_term.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_tian.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_wan.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_percent_two.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_rate_year.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_rateadd.setTextColor(context.getResources().getColor(R.color.font_737373));
            holder.tv_sendcount.setTextColor(context.getResources().getColor(R.color.font_737373));
        } else {
            //判断是否已抢完
            holder.iv_translate.setVisibility(View.GONE);
            // Sold out when sendcount equals r_soldcount. The image goes back to the saved
            // touman_bg, while the normal progress drawable stays in use with grey text.
            if (list.get(i).sendcount == list.get(i).r_soldcount) {
                holder.iv_touman.setVisibility(View.VISIBLE);
                holder.iv_touman.setBackgroundDrawable(holder.touman_bg);
                holder.pb_progressbar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progressbar));
                holder.tv_days.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_term.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_tian.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_wan.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_percent_two.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_rate_year.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_rateadd.setTextColor(context.getResources().getColor(R.color.font_737373));
                holder.tv_sendcount.setTextColor(context.getResources().getColor(R.color.font_737373));
            } else {
                // INVISIBLE, not GONE, so the row layout keeps the same size whether or not the
                // image shows. The saved default colours undo any grey left by an earlier bind of
                // this recycled view.
                holder.iv_touman.setVisibility(View.INVISIBLE);
                holder.pb_progressbar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progressbar));
                TextView[] tvs = statusTextViews(holder);
                for (int k = 0; k < tvs.length; k++) {
                    tvs[k].setTextColor(holder.defaultColors[k]);
                }
            }
        }
        //判断开始购买时间
        if (list.get(i).last_seconds > 0) {
            holder.iv_clock.setVisibility(View.VISIBLE);
            holder.tv_openTime.setVisibility(View.VISIBLE);
            String openTime = CommonUtil.getHMSTime(list.get(i).last_seconds, list.get(i).canbuy_date);
            holder.tv_openTime.setText(openTime);
        } else {
            holder.iv_clock.setVisibility(View.INVISIBLE);
            holder.tv_openTime.setVisibility(View.INVISIBLE);
        }
        // With max 100, the progress value is the whole percent itself.
        holder.pb_progressbar.setMax(100);
        String percent = list.get(i).percent;
        // A percent with a dot is a fraction. For example "0.876" times 100 gives 87.6, which
        // floors to "87", so the text shows "87%" and the bar 87. Other strings without a dot
        // besides "0" and "1" set neither text nor bar.
        if (percent.contains(".")) {
            double progressPercent2 = Double.parseDouble(list.get(i).percent);//bean返回的是小数百分比
            holder.tv_jindu.setText(numbformat.format(BigDecimal.valueOf(progressPercent2).multiply(BigDecimal.valueOf(hundredPercent))) + "%");
            String progressPercent = numbformat.format(BigDecimal.valueOf(progressPercent2).multiply(BigDecimal.valueOf(hundredPercent)));
            holder.pb_progressbar.setProgress(Integer.parseInt(progressPercent));
        } else if (percent.equals("0")) {
            holder.tv_jindu.setText("0%");
            holder.pb_progressbar.setProgress(Integer.parseInt(percent));
        } else if (percent.equals("1")) {
            holder.tv_jindu.setText("100%");
            holder.pb_progressbar.setProgress(100);
        }

        holder.tv_days.setText(list.get(i).days);
        // The value MathUtils.mul returns for sendcount and money_low is cut to an int, then
        // divided by 10000 as integers. So 25000 shows as "2" and 9999 shows as "0".
        int doubleMumber = (int) MathUtils.mul(list.get(i).sendcount, Double.valueOf(list.get(i).money_low));
        holder.tv_sendcount.setText(doubleMumber / 10000 + "");
        holder.tv_term.setText(list.get(i).product_name + list.get(i).term + "期");
        // The added rate shows only when rate_add is neither empty nor "0" nor "0.0". tv_rate_year
        // then shows rate_year minus rate_add to one decimal place, so "9.5" and "1.5" give "8.0".
        // tv_rateadd shows rate_add unchanged.
        if (!TextUtils.isEmpty(String.valueOf(list.get(i).rate_add)) && !list.get(i).rate_add.equals("0") && !list.get(i).rate_add.equals("0.0")) {
            holder.tv_fuhao.setVisibility(View.VISIBLE);
            holder.tv_rateadd.setVisibility(View.VISIBLE);
            double jia = Double.parseDouble(list.get(i).rate_year) - Double.parseDouble(list.get(i).rate_add);
            System.out.println("jia==" + jia + "year==" + list.get(i).rate_year + "rate_add===" + Double.parseDouble(list.get(i).rate_add));
            String jiajia = fomaterOne.format(jia);
            holder.tv_rate_year.setText(jiajia);
            holder.tv_rateadd.setText(list.get(i).rate_add);
        } else {
            holder.tv_fuhao.setVisibility(View.GONE);
            holder.tv_rateadd.setVisibility(View.GONE);
            // Without an added rate, the full rate_year is shown to one decimal place.
            holder.tv_rate_year.setText(fomaterOne.format(Float.valueOf(list.get(i).rate_year)));
        }

        // A new listener replaces the old one on every bind. It captures this bind's position i,
        // so a recycled row opens the product it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() { //给每个条目设置监听事件
            @Override
            public void onClick(View v) {
            /*
            防止快速点击跳转页面
             */
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (isNewUser) {
                        Intent intent;
                        // bond 4 opens the detail with pid only. Other values open it with
                        // bond_sign "0" too.
                        if (bond == 4) {
                            intent = new Intent(context, ProductDetailMoreActivity.class);
                            intent.putExtra("pid", String.valueOf(list.get(i).id));
                        } else {
                            intent = new Intent(context, ProductDetailMoreActivity.class);
                            intent.putExtra("pid", String.valueOf(list.get(i).id));
                            intent.putExtra("bond_sign", "0");
                        }
                        context.startActivity(intent);
                    } else {
                        // When isNewUser is false, the click only shows a toast and opens no page.
                        ToastUtils.showToast(context, "把机会留给新人吧！");
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Runs the runnable at once. It posts itself again every 1000 ms for as long as isPlay stays
     * true. Each call starts its own chain of posts, so calling start again while one chain is
     * running refreshes the list more than once a second.
     */
    public void start() {
        isPlay = true;
        runnable.run();
    }

    /**
     * Only clears the flag and does not remove the post that is waiting. That post still runs
     * once, sees false and does not post again.
     */
    public void stop() {
        isPlay = false;
    }

    private int intervalMiao;
    private boolean isPlay;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The next tick is posted before the refresh, so the loop keeps going at a steady
            // one-second pace while isPlay stays true.
            if (isPlay) {
                handler.postDelayed(this, 1000);
                notifyDataSetChanged();
            }
        }
    };
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the adapter. The
     * adapter must therefore be created on the main thread, so that notifyDataSetChanged runs
     * there.
     */
    private Handler handler = new Handler();

    /**
     * The order here must stay the same as the order used to fill defaultColors, because colours
     * are restored by array index.
     */
    private TextView[] statusTextViews(ViewHolder h) {
        return new TextView[]{h.tv_days, h.tv_term, h.tv_tian, h.tv_wan, h.tv_fuhao,
                h.tv_percent_two, h.tv_rate_year, h.tv_rateadd, h.tv_sendcount};
    }

    /**
     * Holds one row's views, plus that row's original iv_touman background and text colours taken
     * from the layout.
     */
    class ViewHolder {
        Drawable touman_bg;
        ColorStateList[] defaultColors;
        ProgressBar pb_progressbar;
        ImageView iv_touman;
        TextView tv_jindu, tv_days, tv_sendcount, tv_rate_year, tv_rateadd, tv_fuhao, tv_openTime, tv_percent_two, tv_wan, tv_tian;
        TextView tv_term;//产品期数
        ImageView iv_clock;
        LinearLayout ll_all;
        ImageView iv_translate;//平移动画
    }
}
