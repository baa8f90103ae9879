/*
 * Shows one bar row per entry with its date and its rate_year as a four-decimal percentage, and
 * sets each bar's width from the rate's place between the list's lowest and highest rates. Each
 * getView call collects all rates, then gives the maximum full width, the minimum 60 percent, and
 * any other rate a proportional width in between. Rows are recycled through a ViewHolder tag that
 * also keeps the bar's first background.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousandResp;
import lorbenex.app.android.utils.DensityUtil;

public class ThousandAdapter extends BaseAdapter {
    private Context context;
    private List<ThousandResp.Thousandbean> list;
    private DecimalFormat format2 = new DecimalFormat("0.0000");
    private DecimalFormat format3 = new DecimalFormat("0");

    /**
     * Set again on every getView call and read by the max and min branches; the proportional
     * branch declares its own local of the same name.
     */
    private WindowManager wm;


    public ThousandAdapter(Context context, List<ThousandResp.Thousandbean> thousandbeanList) {
        this.context = context;
        this.list = thousandbeanList;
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
            holder.defaultBackground = holder.llMore.getBackground();
            holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
            holder.tvThou = (TextView) convertView.findViewById(R.id.tvThou);
            convertView.setTag(holder);
        }

        // rate_year values are Doubles compared with equals below, so every row tied for max or
        // min takes that branch.
        List<Double> data = new ArrayList<Double>();
        for (int iCount = 0; iCount < list.size(); iCount++) {
            data.add(list.get(iCount).rate_year);
        }
        // Row 0 gets back the saved default background and the others are set to coupon_font, so a
        // recycled view does not keep the other row's color.
        if (position != 0) {
            holder.llMore.setBackgroundResource(R.color.coupon_font);
        } else {
            holder.llMore.setBackgroundDrawable(holder.defaultBackground);
        }
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (list.get(position).rate_year.equals(Collections.max(data))) {
            int width = wm.getDefaultDisplay().getWidth();
            // Full width is the screen width less 15 px, at a 35 dp height.
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(width - 15, DensityUtil.dip2px(context, 35f)));
        } else if (list.get(position).rate_year.equals(Collections.min(data))) {//占60的比例
            // At 720 px wide: (705 / 5) * 3 = 423 px, three fifths of the usable width after
            // integer division.
            int width = wm.getDefaultDisplay().getWidth() - 15;
            int widthrete = width / 5;
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(widthrete * 3, DensityUtil.dip2px(context, 35f)));
        } else {
            WindowManager wm = (WindowManager) context.getSystemService((Context.WINDOW_SERVICE));
            int width = wm.getDefaultDisplay().getWidth();
            // Reached only for a rate strictly between min and max, so max minus min is positive
            // and number lies between 0 and 1.
            double number = ((list.get(position).rate_year) - (Double) Collections.min(data)) / ((Double) Collections.max(data) - (Double) Collections.min(data));
            int screenWidth = width - 15;
            int widthnew = (wm.getDefaultDisplay().getWidth() / 5);
            // Example: min 4.0, max 6.0, rate 5.0 and 705 px usable give 423 + 0.5 * 282 = 564 px;
            // format3 then rounds to a whole number.
            double newWidth = screenWidth * 0.6 + number * (screenWidth * 0.4);
            String newWidthNew = format3.format(newWidth);
            int newWidthnum = Integer.parseInt(newWidthNew);
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(newWidthnum, DensityUtil.dip2px(context, 35f)));
        }
        holder.tvData.setText(list.get(position).date);
        // Appends a percent sign to the four-decimal rate, so 5.5 shows as 5.5000%.
        holder.tvThou.setText(format2.format(list.get(position).rate_year) + "%");
        return convertView;
    }

    class ViewHolder {
        TextView tvData, tvThou;
        LinearLayout llMore;
        Drawable defaultBackground;
    }


}
