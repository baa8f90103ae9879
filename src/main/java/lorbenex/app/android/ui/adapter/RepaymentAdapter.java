/*
 * Fills each row of a list of InvestmentItem beans. A row shows the product name, the return
 * formatted to two decimals, the days, the amount, dates and an annual-rate string whose parts get
 * different text sizes. Universal Image Loader loads an optional image, and a badge shows when
 * jiaxi is "true". Tapping the row opens ProductDetailNewActivity. The tvChaKan view shows only
 * when is_reply_money is "1", and tapping it opens ReturnMoneyActivity.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.usercenter.activity.ReturnMoneyActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.view.widget.RotateTextView;

/**
 * 回款中的数据set
 */

public class RepaymentAdapter extends BaseAdapter {

    public String productType;
    private Context context;
    private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list;
    private DisplayImageOptions options;
    /**
     * The process-wide ImageLoader singleton, used to load img_app_new into image_type.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public int selectIndex = -1;
    /**
     * Always prints two decimals, so 3.456 shows as "3.46" and 5 shows as "5.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * nianhua and spann are rebuilt at the start of each bind and only hold the row being built at
     * the moment.
     */
    private String nianhua = "";
    private SpannableString spann;

    public RepaymentAdapter(Context context, ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list) {
        this.context = context;
        this.list = list;
        // Images are cached in memory and on disc and scaled exactly to the target view.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
                .build();
        // The singleton must be set up before displayImage is called in getView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the bean at that position.
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.repayment_item, null);
            holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.tv_yuqiShouyi = (TextView) convertView.findViewById(R.id.tv_yuqiShouyi);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tv_investmentMoney = (TextView) convertView.findViewById(R.id.tv_investmentMoney);
            holder.tv_nianhuashouyi = (TextView) convertView.findViewById(R.id.tv_nianhuashouyi);
            holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
            holder.tv_quan = (ImageView) convertView.findViewById(R.id.tv_quan);
            holder.tv_time = (RotateTextView) convertView.findViewById(R.id.tv_time);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_longtime = (TextView) convertView.findViewById(R.id.tv_longtime);
            holder.tvChaKan = convertView.findViewById(R.id.tvChaKan);
            convertView.setTag(holder);
        }
        // The label is set on every bind, not only when the row is first inflated.
        holder.tv_text.setText("实际收益");
        holder.tv_title.setText(list.get(i).p_name);
        holder.tv_yuqiShouyi.setText(df.format(list.get(i).sy));
        holder.tv_days.setText(list.get(i).day);
        holder.tv_investmentMoney.setText(list.get(i).money);
        holder.tv_time.setText(list.get(i).dui_time);
        holder.tv_days.setText(list.get(i).day);
        // The Investment_cycle string resource is filled with buy_time and dui_time in that order.
        holder.tv_longtime.setText(String.format(context.getString(R.string.Investment_cycle), list.get(i).buy_time, list.get(i).dui_time));
        // Example: "8.0+1.5%" has length 8 and "+" at index 3. The last character, "%", gets 10sp.
        // Indices 2 to 4, "0+", get 10sp, and indices 4 to 7, "1.5", get 20sp. Without "+", only
        // the last character is made smaller. "+" must not be the first character, or the second
        // span starts at -1.
        nianhua = list.get(i).nh + "";
        spann = new SpannableString(nianhua);
        if (list.get(i).nh.contains("+")) {
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.length() - 1, nianhua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.indexOf("+") - 1, nianhua.indexOf("+") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spann.setSpan(new AbsoluteSizeSpan(20, true), nianhua.indexOf("+") + 1, nianhua.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_nianhuashouyi.setText(spann);
        } else {
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.length() - 1, nianhua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_nianhuashouyi.setText(spann);
        }

        // jiaxi is compared as the string "true", not as a boolean.
        if (list.get(i).jiaxi.equals("true")) {
            holder.tv_quan.setVisibility(View.VISIBLE);
        } else {
            holder.tv_quan.setVisibility(View.GONE);
        }

        // With no image URL, the image view becomes INVISIBLE, so the row layout does not move.
        if (!TextUtils.isEmpty(list.get(i).img_app_new) && !list.get(i).img_app_new.equals("")) {
            holder.image_type.setVisibility(View.VISIBLE);
            imageLoader.displayImage(list.get(i).img_app_new, holder.image_type, options);
        } else {
            holder.image_type.setVisibility(View.INVISIBLE);
        }

        //只有处于还款中状态才能查看详情
        holder.tvChaKan.setVisibility(list.get(i).is_reply_money.equals("1") ? View.VISIBLE : View.GONE);
        // Captures this bind's position i. It passes p_id as a String under "product_id" and
        // pnameid under "id".
        convertView.setOnClickListener(new View.OnClickListener() { //给每个条目设置监听事件
            @Override
            public void onClick(View v) {
            /*
            防止快速点击跳转页面
             */
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, ProductDetailNewActivity.class);
                    intent.putExtra("product_id", list.get(i).p_id + "");
                    intent.putExtra("id", list.get(i).pnameid);
                    context.startActivity(intent);
                }
            }
        });

        // tvChaKan has its own click listener, so a tap on it opens ReturnMoneyActivity and not
        // the row's detail page. p_id and id are passed as their bean types under "id" and "lsId".
        holder.tvChaKan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnMoneyActivity.class);
                intent.putExtra("id",list.get(i).p_id);
                intent.putExtra("lsId",list.get(i).id);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Caches one row's views. pb_progressbar is looked up but never set in getView.
     */
    class ViewHolder {
        ProgressBar pb_progressbar;
        TextView tv_yuqiShouyi, tv_title, tv_days, tv_investmentMoney, tv_nianhuashouyi, tv_longtime, tv_text,tvChaKan;
        RotateTextView tv_time;
        ImageView image_type, tv_quan;
    }
}
