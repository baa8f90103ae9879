/*
 * Fills a ranked list of RecommendRedData rows. Each row shows its 1-based rank, the mobile value
 * with its first three characters removed and interest_money formatted as money with a "￥" prefix.
 * Rows alternate between yellow and white backgrounds. The first three rows get a badge image and
 * rank text in a different colour.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RecommendRedBean;

public class RecommendAdapter extends BaseAdapter {
    public Context context;
    /**
     * Adds thousands separators and keeps at most two decimals, with no trailing zeros, so 12345.5
     * shows as "12,345.5".
     */
    private DecimalFormat moneyDF;
    private ArrayList<RecommendRedBean.RecommendRedData> list;

    public RecommendAdapter(Context context, ArrayList<RecommendRedBean.RecommendRedData> list) {
        this.context = context;
        this.list = list;
        moneyDF = new DecimalFormat("###,###.##");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the bean.
        return arg0;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_hongbao, null);
            holder.tv_pai = convertView.findViewById(R.id.tv_pai);
            holder.tv_userId = convertView.findViewById(R.id.tv_userId);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.iv_pai = convertView.findViewById(R.id.iv_pai);
            // Saves the layout's own badge drawable. Position 0 puts it back, because a recycled
            // view may still hold crown02 or crown03.
            holder.bg_pai = holder.iv_pai.getBackground();
            convertView.setTag(holder);
        }
        // Even positions, the first row included, get the yellow background and odd positions get
        // the white one.
        if (position % 2 != 0) {
            holder.ll_item.setBackgroundResource(R.drawable.bg_white_corners);
        } else {
            holder.ll_item.setBackgroundResource(R.drawable.bg_yellow_corners);
        }

        holder.tv_pai.setText((position + 1) + "");
        String userId = list.get(position).mobile;
        // Drops the first three characters, so "abcdefgh" shows as "defgh". A mobile value shorter
        // than three characters throws StringIndexOutOfBoundsException.
        holder.tv_userId.setText(userId.substring(3, userId.length()));
        // interest_money must parse as a number, or Double.valueOf throws NumberFormatException.
        holder.tv_money.setText("￥" + moneyDF.format(Double.valueOf(list.get(position).interest_money)));

        // Each branch sets both the badge and the rank colour, because a recycled view may keep
        // another rank's styling.
        if (position == 0) {
            holder.iv_pai.setBackground(holder.bg_pai);
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
        } else if (position == 1) {
            holder.iv_pai.setBackground(context.getResources().getDrawable(R.mipmap.crown02));
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.font_color_262626));
        } else if (position == 2) {
            holder.iv_pai.setBackground(context.getResources().getDrawable(R.mipmap.crown03));
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.font_color_262626));
        } else {
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.font_color_262626));
            // INVISIBLE keeps the badge's space, so rank numbers line up across all rows.
            holder.iv_pai.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds one row's views, plus the layout's original badge drawable.
     */
    class ViewHolder {
        private TextView tv_pai;
        private TextView tv_userId;
        private TextView tv_money;
        private LinearLayout ll_item;

        private ImageView iv_pai;
        private Drawable bg_pai;
    }
}
