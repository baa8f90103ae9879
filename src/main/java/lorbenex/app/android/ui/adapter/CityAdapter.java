/*
 * Lists the cities of one province and highlights the row at selectIndex. Binding that row copies
 * its name and city_code into nameCity and codeCity, and also writes the code to shared
 * preferences under "codeCity". The choice therefore takes effect only after the list redraws the
 * selected row, not at the moment selectIndex is assigned.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AddressProvinceListResp;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class CityAdapter extends BaseAdapter {


    private ArrayList<AddressProvinceListResp.AddressCitys> list;
    private Context context;
    /**
     * Stays null until the row at selectIndex has been drawn, and keeps its last value if
     * selectIndex is later set to a position that is not drawn.
     */
    public  String codeCity;

    public CityAdapter(Context context, ArrayList<AddressProvinceListResp.AddressCitys> list) {
        this.context = context;
        this.list = list;

    }

    public   int selectIndex = -1;//默认初始化的时候都不选中
    public  String nameCity;


    class ViewHolder{
        TextView  tvName ;//城市名
        RelativeLayout rlContent;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.address_item, null);
            holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
            holder.rlContent=(RelativeLayout) convertView.findViewById(R.id.rlContent);
            convertView.setTag(holder);
        }
        holder.tvName.setText(list.get(position).name);
        //设置条目被选中的信息
        if(selectIndex ==position){
            nameCity=list.get(position).name;
            codeCity=list.get(position).city_code;


            // Runs on every bind of the selected row, including redraws while scrolling, so the
            // same code can be written many times.
            SharedPreferenceUtil.putInfoString(context,"codeCity",codeCity);
            //设置条目的背景置为灰色
            holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
        }else{
            //置为透明色
            holder.rlContent.setBackgroundColor(Color.alpha(0));
        }
        return convertView;


    }
}
