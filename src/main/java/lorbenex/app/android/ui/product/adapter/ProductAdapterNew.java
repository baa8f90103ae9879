/*
 * Binds product records into list rows showing the name, a yearly rate with an optional bonus
 * rate, the term, a sent amount, a progress circle, an action button and a picture. A row whose
 * item is not yet open shows either a fixed opening date or, within 24 hours, a live countdown
 * driven by a CountDownTimer. Opening times are fixed once per item in openTimes, so recycled rows
 * resume the same countdown. countDownCounters keeps one timer per row view, and getView cancels
 * it before rebinding that row; cancelAllTimers stops the stored timers.
 */
package lorbenex.app.android.ui.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.WeakHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.utils.DateUtil;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.view.CirclePgBar;

@SuppressWarnings("Duplicates")
public class ProductAdapterNew extends BaseAdapter {

    private Context context;
    private ArrayList<ProductListBean.ProductListData> list;
    private LayoutInflater inflater;

    private DisplayImageOptions options;
    /**
     * Running timers keyed by the hashCode of a row's tvCountDown view, so a recycled row's
     * earlier timer can be found and cancelled when the row is bound to another item.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    /** Each item's opening time on the SystemClock.elapsedRealtime() clock. */
    private final WeakHashMap<ProductListBean.ProductListData, Long> openTimes = new WeakHashMap<>();
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ProductAdapterNew(Context context, ArrayList<ProductListBean.ProductListData> list) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        countDownCounters = new SparseArray<>();
    }

    /**
     * Cancels each timer getView stored, so no countdown keeps writing into row views; the entries
     * stay in countDownCounters and are replaced on later binds.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) return;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // One-element array so the anonymous timer's onFinish can change the flag: 1 while the
        // item is not yet open, 0 once it is. It is passed with per to the progress circle.
        final int[] loadingFlag = {0};

        // A new row inflates item_product_new and caches its views in a ViewHolder on the view's
        // tag, while a recycled row reuses that holder. Every view below must therefore be set on
        // each bind, or it keeps the previous item's value.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_new, null);
            holder = new ViewHolder();
            holder.tvProductName = convertView.findViewById(R.id.tvProductName);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tv_rate_year = convertView.findViewById(R.id.tv_rate_year);
            holder.tv_rateadd = convertView.findViewById(R.id.tv_rateadd);
            holder.tv_days = convertView.findViewById(R.id.tv_days);
            holder.tv_sendcount = convertView.findViewById(R.id.tv_sendcount);
            holder.tv_jindu = convertView.findViewById(R.id.tv_jindu);
            holder.pb_progressbar = (CirclePgBar) convertView
                    .findViewById(R.id.pb_progressbar);
            holder.btConfirm = convertView.findViewById(R.id.btConfirm);
            holder.tv_fuhao = convertView.findViewById(R.id.tv_fuhao);
            holder.tv_percent_two = convertView.findViewById(R.id.tv_percent_two);
            holder.tvData = convertView.findViewById(R.id.tvData);
            holder.tvCountDown = convertView.findViewById(R.id.tvCountDown);
            holder.tv_tian = convertView.findViewById(R.id.tv_tian);
            convertView.setTag(holder);
            // 设置原来的view和对应的Holder是绑进去的。
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductListBean.ProductListData temp = list.get(position);
        holder.tvProductName.setText(temp.product_name + temp.term + "期");
        // Passing the rate through Double normalises the display, so a rate of 8 shows as 8.0.
        holder.tv_rate_year.setText(Double.valueOf(temp.rate_year).toString());
        holder.tv_days.setText(temp.days);
        // Only a null or empty value or the exact string "0" counts as no bonus: the sign reads
        // "%" alone and the bonus views are hidden. Any other value, including "0.0", shows "%+"
        // and the bonus.
        if (TextUtils.isEmpty(temp.rate_add) || temp.rate_add.equals("0")) {
            holder.tv_fuhao.setText("%");
            holder.tv_rateadd.setVisibility(View.GONE);
            holder.tv_percent_two.setVisibility(View.GONE);
        } else {
            holder.tv_fuhao.setText("%+");
            holder.tv_rateadd.setVisibility(View.VISIBLE);
            holder.tv_percent_two.setVisibility(View.VISIBLE);
            holder.tv_rateadd.setText(temp.rate_add);
        }

        String percent = temp.percent;

        // The sold fraction becomes a whole percent, truncated by intValue: "0.5" gives 50 and
        // "0.999" gives 99. A null or non-numeric percent throws here.
        int per = new BigDecimal(percent).multiply(new BigDecimal(100)).intValue();

        // The MathUtils.mul result for sendcount and money_low, divided by 10000; the branches
        // below show this value.
        Double sendcount = MathUtils.mul(list.get(position).sendcount, Double.parseDouble(list.get(position).money_low)) / 10000;

        holder.tv_sendcount.setText(String.valueOf(sendcount / 10000));

        String sendcount1 = String.valueOf(sendcount);

        // A whole value drops the ".0" that String.valueOf adds, so 12.0 shows as "12" and 12.5
        // stays "12.5". Either branch replaces the text set just above.
        if (sendcount % 1 == 0) {
            holder.tv_sendcount.setText(sendcount1.substring(0, sendcount1.indexOf(".")));
        } else {
            holder.tv_sendcount.setText(sendcount1);

        }


        // A deadline of "1" labels the term in days (天) and "2" in months (个月); any other value
        // leaves whatever label the recycled row had.
        if (temp.deadline.equals("1")) {
            holder.tv_tian.setText("天");
        } else if (temp.deadline.equals("2")) {
            holder.tv_tian.setText("个月");

        }

        // A per of 100 means fully sold, and the btn_bg button reads "已还款" when b_huankuan is set,
        // else "已投满". Below 100 the button uses bg_button tinted orange and reads "立即出借".
        if (per == 100) {
            holder.btConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg));
            if (temp.b_huankuan) {
                holder.btConfirm.setText("已还款");
            } else {
                holder.btConfirm.setText("已投满");
            }
        } else {
            holder.btConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_button));
            // bg_button must inflate to a GradientDrawable, or this cast throws
            // ClassCastException. mutate() keeps the colour to this button: the drawables of one
            // resource otherwise share it.
            GradientDrawable drawable = (GradientDrawable) holder.btConfirm.getBackground().mutate();
            drawable.setColor(Color.parseColor("#FF7C00"));
            holder.btConfirm.setText("立即出借");
        }
        if (!TextUtils.isEmpty(temp.img_app_new)) {
            holder.ivPic.setVisibility(View.VISIBLE);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.net_find) // resource
                    // or
                    // drawable
                    .showImageForEmptyUri(R.mipmap.net_find) // resource or
                    // drawable
                    .showImageOnFail(R.mipmap.net_find) // resource or
                    // drawable
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
                    .build();
            // Removing the URL's disk-cache entry before each display keeps the picture from being
            // served from disk; the memory cache enabled above can still supply it.
            imageLoader.getDiskCache().remove(temp.img_app_new);
            imageLoader.displayImage(temp.img_app_new, holder.ivPic,
                    options);
        } else {
            holder.ivPic.setVisibility(View.GONE);
        }

        // 倒计时相关

        CountDownTimer oldCountDownCounter = countDownCounters.
                get(holder.tvCountDown.hashCode());
        // Cancels the timer left on this row view by its previous item; otherwise that countdown
        // would keep overwriting tvCountDown and the button colour of the item now shown.
        if (oldCountDownCounter != null) {
            oldCountDownCounter.cancel();
        }
        // Each item's opening time is fixed on the first bind after the list arrives, from its
        // last_seconds (90 opens 90000 ms later), so a rebound row continues its countdown.
        // Zero or less means the item is already open.
        for (ProductListBean.ProductListData item : list) {
            if (!openTimes.containsKey(item)) openTimes.put(item, SystemClock.elapsedRealtime() + item.last_seconds * 1000L);
        }
        // Despite the name, this holds milliseconds: an item recorded at time T with last_seconds
        // 90 and bound at T+30000 ms gives 60000.
        long last_seconds = openTimes.get(temp) - SystemClock.elapsedRealtime();
        if (last_seconds > 0) { // 尚未开放
            holder.tvCountDown.setVisibility(View.VISIBLE);
            // More than 24 hours (86,400,000 ms) away, no timer runs. The button turns the lighter
            // #ffa34b and the row shows canbuy_date (seconds, hence the ×1000) as "MM/dd HH:mm"
            // followed by "开放", with the open-time icon.
            if (last_seconds > 24 * 1000 * 3600) { // 距开放超过24小时，按钮不倒计时
                GradientDrawable drawable = (GradientDrawable) holder.btConfirm.getBackground().mutate();
                drawable.setColor(Color.parseColor("#ffa34b"));
                loadingFlag[0] = 1;
                holder.pb_progressbar.setTag(position);
                holder.pb_progressbar.setView(per, loadingFlag[0]);
                // After setView, forceLayout, measure, requestLayout and invalidate make the
                // circle measure and draw again with the new values; the same sequence follows
                // each setView below.
                holder.pb_progressbar.forceLayout();
                holder.pb_progressbar.measure(0, 0);
                holder.pb_progressbar.requestLayout();
                holder.pb_progressbar.invalidate();
                holder.tvCountDown.setText(DateUtil.getDateToString(temp.canbuy_date * 1000L, "MM/dd HH:mm") + "开放");
                holder.tvCountDown.setTextColor(Color.parseColor("#666666"));
                Drawable drawable0 = ContextCompat.getDrawable(context, R.mipmap.icon_opentime_product);
                // setCompoundDrawables draws nothing without bounds, so each icon is bounded to
                // its own minimum size first.
                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                holder.tvCountDown.setCompoundDrawables(drawable0, null, null, null);
            } else {
                Drawable drawable1 = ContextCompat.getDrawable(context, R.mipmap.icon_countdown_product);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvCountDown.setCompoundDrawables(drawable1, null, null, null);
                loadingFlag[0] = 1;
                holder.pb_progressbar.setTag(position);
                holder.pb_progressbar.setView(per, loadingFlag[0]);
                holder.pb_progressbar.forceLayout();
                holder.pb_progressbar.measure(0, 0);
                holder.pb_progressbar.requestLayout();
                holder.pb_progressbar.invalidate();
                holder.tvCountDown.setTextColor(Color.parseColor("#ff7c00"));
                GradientDrawable drawable = (GradientDrawable) holder.btConfirm.getBackground().mutate();
                drawable.setColor(Color.parseColor("#ffa34b"));
                // Within 24 hours, a timer for the remaining milliseconds ticks each second and
                // writes DateUtil.main's text plus "后开放". On finish it hides the countdown, turns
                // the button #ff7c00 and redraws the circle with flag 0. It captures this row's
                // holder, which is why it is stored against the row view.
                CountDownTimer countDownTimer = (new CountDownTimer(last_seconds, 1000) {

                    @Override
                    public void onFinish() {
                        loadingFlag[0] = 0;
                        holder.tvCountDown.setVisibility(View.GONE);
                        GradientDrawable drawable = (GradientDrawable) holder.btConfirm.getBackground().mutate();
                        drawable.setColor(Color.parseColor("#ff7c00"));
                        holder.pb_progressbar.setTag(position);
                        holder.pb_progressbar.setView(per, loadingFlag[0]);
                        holder.pb_progressbar.forceLayout();
                        holder.pb_progressbar.measure(0, 0);
                        holder.pb_progressbar.requestLayout();
                        holder.pb_progressbar.invalidate();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        holder.tvCountDown.setText(DateUtil.main(millisUntilFinished) + "后开放");
                    }
                }).start();
                countDownCounters.put(holder.tvCountDown.hashCode(), countDownTimer);
            }
        } else {
            // Already open: the countdown is hidden and the circle is drawn with flag 0.
            loadingFlag[0] = 0;
            holder.tvCountDown.setVisibility(View.GONE);
            // 开始加载动画
            holder.pb_progressbar.setTag(position);
            holder.pb_progressbar.setView(per, loadingFlag[0]);
            holder.pb_progressbar.forceLayout();
            holder.pb_progressbar.measure(0, 0);
            holder.pb_progressbar.requestLayout();
            holder.pb_progressbar.invalidate();
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag.
     */
    private static class ViewHolder {
        TextView tvProductName, tv_days, tv_rate_year, tvData, tv_fuhao, tv_percent_two, tv_rateadd, tv_sendcount, tv_jindu, tvCountDown, tv_tian;
        Button btConfirm;
        ImageView ivPic;
        CirclePgBar pb_progressbar;
    }

}
