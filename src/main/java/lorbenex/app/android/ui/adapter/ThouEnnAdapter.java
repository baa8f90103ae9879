/*
 * Shows one bar row per earnings entry, with a date label and the b_money amount to four decimals,
 * and sizes each bar by where its amount falls between the list's lowest and highest amounts.
 * getView re-parses every amount on each call, finds the max and min, and sets the bar's width
 * from them. The ViewHolder tag caches the row's views and the bar's first background so recycled
 * rows can be restored.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousEarnResp;
import lorbenex.app.android.utils.DensityUtil;

public class ThouEnnAdapter extends BaseAdapter {
    private Context context;
    private List<ThousEarnResp.ThousEarnBean> list;
    /**
     * Four fixed decimals for the shown amount; with BigDecimal input, "1.23456" becomes "1.2346".
     */
    private DecimalFormat format2 = new DecimalFormat("0.0000");
    /**
     * Rounds the computed bar width to a whole-number string for Integer.parseInt, e.g. 820.4
     * becomes "820".
     */
    private DecimalFormat format3 = new DecimalFormat("0");


    public ThouEnnAdapter(Context context, List<ThousEarnResp.ThousEarnBean> thousEarnBeanList) {
        this.context = context;
        this.list = thousEarnBeanList;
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
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.thousand_item, null);
            holder.llMore = (LinearLayout) convertView.findViewById(R.id.llMore);
            // Saved once at inflation so row 0 can get this drawable back after its view was
            // recycled from a row that had the coupon_font color.
            holder.defaultBackground = holder.llMore.getBackground();
            holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
            holder.tvThou = (TextView) convertView.findViewById(R.id.tvThou);
            convertView.setTag(holder);
        }

        // Rebuilt from the whole list on every call; each b_money must parse as a double or
        // parseDouble throws NumberFormatException. The list is not empty here because getView is
        // only asked for positions below getCount.
        List<Double> data = new ArrayList<Double>();
        for (int iCount = 0; iCount < list.size(); iCount++) {
            Double integer = Double.parseDouble(list.get(iCount).b_money);
            System.out.println(integer + "datadata==============");
            data.add(integer);
        }
        System.out.println("max的值为" + Collections.max(data) + "min的值为" + Collections.min(data));

        // Only the first row keeps the layout's own background and every other row gets
        // coupon_font; both cases are set because the view may be recycled.
        if (position != 0) {
            holder.llMore.setBackgroundResource(R.color.coupon_font);
        } else {
            holder.llMore.setBackgroundDrawable(holder.defaultBackground);
        }
        // Double.equals comparison, so every row tied with the maximum gets the full width, screen
        // width minus 55 px, at a 35 dp height.
        if (data.get(position).equals(Collections.max(data))) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(width - 55, DensityUtil.dip2px(context, 35f)));

        } else if (data.get(position).equals(Collections.min(data))) {//占60的比例
            // Minimum rows get three fifths of the screen width less 55, with integer division: at
            // 1080 px wide, (1025 / 5) * 3 = 615 px, the 60 percent floor.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth() - 55;
            int widthrete = width / 5;
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(widthrete * 3, DensityUtil.dip2px(context, 35f)));
        } else if (!Collections.max(data).equals(Collections.min(data))) {
            WindowManager wm = (WindowManager) context.getSystemService((Context.WINDOW_SERVICE));
            int width = wm.getDefaultDisplay().getWidth();
            // Position between min and max as 0 to 1; a row reaching this branch is neither max
            // nor min, so the divisor is not zero.
            double number = ((Double.parseDouble(list.get(position).b_money)) - (Double) Collections.min(data)) / ((Double) Collections.max(data) - (Double) Collections.min(data));
            int screenWidth = width - 55;
            int widthnew = (wm.getDefaultDisplay().getWidth() / 5);
            // Maps the position onto 60 to 100 percent of the usable width: with min 2, max 4,
            // value 3 and 1025 px usable, 615 + 0.5 * 410 = 820 px.
            double newWidth = screenWidth * 0.6 + number * (screenWidth * 0.4);
            String newWidthNew = format3.format(newWidth);
            int newWidthnum = Integer.parseInt(newWidthNew);
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(newWidthnum, DensityUtil.dip2px(context, 35f)));
        }
        holder.tvData.setText(list.get(position).date);
        // A BigDecimal built from the string keeps the given decimal digits until format2 rounds
        // them.
        holder.tvThou.setText(format2.format(new BigDecimal(list.get(position).b_money)));
        return convertView;
    }

    /**
     * Holds the row's views and original bar background, stored as the row view's tag so
     * findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tvData, tvThou;
        LinearLayout llMore;
        Drawable defaultBackground;
    }


}
