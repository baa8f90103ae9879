/*
 * Fills list rows from a list of investment items, one item per row, with the list held by
 * reference as passed in. getView reuses rows through ViewHolder, then sets the title, a styled nh
 * text, the sy value to two decimals, the amount, the period text, the jiaxi badge, the repayment
 * status and an optional image loaded by URL. Each row opens ProductDetailNewActivity when tapped,
 * and its tvChaKan button opens ReturnMoneyActivity for the same item.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.usercenter.activity.ReturnMoneyActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;

/**
 * 计息中投资记录适配器
 */
class InterestAccrualAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list;
	public int selectIndex = -1;
	public String productType;
	/**
	 * Formats sy with exactly two decimals, for example 12.3 gives "12.30".
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	protected ImageLoader imageLoader;
	public InterestAccrualAdapter(Context context,
			ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list) {
		this.context = context;
		this.list = list;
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
		// Ids are row positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag; only a new row is inflated and
		// has its views looked up, once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.interest_accrual_item,
					null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_nianhuashouyi = (TextView) convertView.findViewById(R.id.tv_nianhuashouyi);
			holder.tv_investmentMoney = (TextView) convertView.findViewById(R.id.tv_investmentMoney);
			holder.tv_yuqiShouyi = (TextView) convertView.findViewById(R.id.tv_yuqiShouyi);
			holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
			holder.tv_quan = (ImageView) convertView.findViewById(R.id.tv_quan);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_longtime = (TextView) convertView.findViewById(R.id.tv_longtime);
			holder.tvChaKan = (TextView) convertView.findViewById(R.id.tvChaKan);
			holder.tv_cashing_num = (TextView) convertView.findViewById(R.id.tv_cashing_num);
			convertView.setTag(holder);
		}
		String nhshouyi = list.get(position).nh;
		// nh must be non-empty, because both branches style its last character through length - 1.
		SpannableString spannableString = new SpannableString(nhshouyi);
		// Example nh "8.5%+1.5%" (length 9, '+' at index 4): chars 3 to 5 ("%+") and the last "%"
		// get 12sp, and chars 5 to 8 ("1.5") get 20sp. The "%" before the plus and the last "%"
		// turn grey 737373, and the "+" turns 262626. The '+' must not be the first character, or
		// index - 1 is -1.
		if(nhshouyi.contains("+")){
			int index=nhshouyi.indexOf("+");
			spannableString.setSpan(new AbsoluteSizeSpan(
					DensityUtils.sp2px(context, 12)), index-1, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(
					new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), nhshouyi.length() - 1,
					nhshouyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(
					new AbsoluteSizeSpan(DensityUtils.sp2px(context, 20)),index+1, nhshouyi.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), index-1, index,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_262626)), index, index+1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), nhshouyi.length() - 1,
					nhshouyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_nianhuashouyi.setText(spannableString);
		}else{
			// Without a '+', only the last character is made 12sp and grey, e.g. the "%" of
			// "8.5%".
			spannableString.setSpan(
					new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), nhshouyi.length() - 1,
					nhshouyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), nhshouyi.length() - 1,
					nhshouyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_nianhuashouyi.setText(spannableString);
		}
		holder.tv_title.setText(list.get(position).p_name);
		holder.tv_yuqiShouyi.setText(df.format(list.get(position).sy));
		holder.tv_investmentMoney.setText(list.get(position).money);
		holder.tv_longtime.setText(String.format(
				context.getString(R.string.Investment_cycle),
				list.get(position).buy_time, list.get(position).expire));
		// jiaxi is compared as text: only "true" shows the badge, and any other value hides it.
		if (list.get(position).jiaxi.equals("true")) {
			holder.tv_quan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_quan.setVisibility(View.GONE);
		}
		// Visibility is set on every bind because rows are reused; a value other than "1" or "0"
		// leaves both views as the reused row had them.
		if(list.get(position).is_reply_money.equals("1")){
			//有回款时显示查看按钮，和回款状态
			holder.tv_cashing_num.setVisibility(View.VISIBLE);
			holder.tvChaKan.setVisibility(View.VISIBLE);
			holder.tv_cashing_num.setText(String.format(context.getString(R.string.phase_n_cashed),list.get(position).dui_num));
		}else if(list.get(position).is_reply_money.equals("0")){
			holder.tv_cashing_num.setVisibility(View.GONE);
			holder.tvChaKan.setVisibility(View.GONE);
		}
		Log.i("aaa", list.get(position).img_app_new+"img=====");
		if (!TextUtils.isEmpty(list.get(position).img_app_new)) {
			holder.image_type.setVisibility(View.VISIBLE);
			Log.i("aaa", list.get(position).img_app_new+"img=====pppp");
			// getInstance returns the shared loader, which is initialized with a default
			// configuration here before each display call.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(list.get(position).img_app_new,
					holder.image_type);
		} else {
			holder.image_type.setVisibility(View.GONE);
		}
		// Listeners are set anew on every bind, so a reused row acts on its current position,
		// which the final parameter captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen is skipped when isFastDoubleClick returns true; the tvChaKan
				// button below has no such check.
				if (!ButtonClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(context,
							ProductDetailNewActivity.class);
					// product_id is sent as a String built by concatenation, while
					// ReturnMoneyActivity receives p_id under "id" with its own type, so each
					// receiver must read the matching type.
					intent.putExtra("product_id", "" + list.get(position).p_id);
					intent.putExtra("id", list.get(position).pnameid);
					context.startActivity(intent);
				}
			}
		});
		holder.tvChaKan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReturnMoneyActivity.class);
				intent.putExtra("id", list.get(position).p_id);
				intent.putExtra("lsId", list.get(position).id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Kept static so it holds no reference to the adapter.
	 */
	static class ViewHolder {
		//年化收益 title 预期收益 tv_quan 加息券 预期收益 投资金额 期间 回款状态 app回款图片查看
		 TextView tv_title,tv_nianhuashouyi,tv_investmentMoney,tv_yuqiShouyi,tv_longtime,tv_days,tv_cashing_num,tvChaKan;// 标题
		 ImageView tv_quan , image_type,image;	
	}
}
