/*
 * Builds the bid list shown under a product's details. showList picks one of two lists from the
 * inherited detail response according to bondSign, and turns each entry into a three-string row of
 * mobile, amount and date. Those rows feed an anonymous adapter that fills recycled item_invest
 * views. tvNone shows only when no row was collected.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;

/**
 * 产品详情更多的"投标列表"页：散标（bond_sign 非空且不为 "0"）列投资记录，其他产品列投资列表。
 */
public class PdTouListView extends PdDetialView {
    private final String bondSign;

    public PdTouListView(Context context, String bondSign, String pid) {
        super(context, pid);
        this.bondSign = bondSign;
    }

    @Override
    protected void showList() {
        // rows is final so the anonymous adapter can capture it; each showList call builds a fresh
        // list and a fresh adapter, so no rows carry over between calls.
        final ArrayList<String[]> rows = new ArrayList<>();
        // A bondSign that is null, empty or "0" takes the investment list; any other value, e.g.
        // "3", takes user_investment. A null wrapper or a null list in either branch just leaves
        // rows empty.
        if (!TextUtils.isEmpty(bondSign) && !bondSign.equals("0")) {
            if (detail.code.user_investment != null && detail.code.user_investment.list != null) {
                for (ProductDetail.InvestList inv : detail.code.user_investment.list) {
                    rows.add(new String[]{inv.mobile, inv.total_money, inv.create_date});
                }
            }
        } else if (detail.code.investment != null && detail.code.investment.list != null) {
            for (ProductDetail.InvestBean inv : detail.code.investment.list) {
                rows.add(new String[]{inv.mobile, inv.total_money, inv.create_date});
            }
        }
        // The empty state is decided from the collected rows, so a missing list and an empty list
        // both show tvNone.
        tvNone.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        lvList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Only a null convertView is inflated; a recycled view keeps its layout and
                    // only gets new text below.
                    convertView = View.inflate(context, R.layout.item_invest, null);
                }
                String[] row = rows.get(position);
                ((TextView) convertView.findViewById(R.id.tvUser)).setText(row[0]);
                ((TextView) convertView.findViewById(R.id.tvJinE)).setText(row[1]);
                ((TextView) convertView.findViewById(R.id.tvData)).setText(row[2]);
                return convertView;
            }
        });
    }
}
