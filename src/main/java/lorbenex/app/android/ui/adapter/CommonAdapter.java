/*
 * Binds a list of comments, each with author name, time, text, avatar, like count and an embedded
 * reply list, and lets a logged-in user like or unlike a comment by tapping its like area. A tap
 * first updates the comment bean's agree_type and agree_count and the row's views, plays the
 * loaded animation, and then calls getZanData. getZanData sends a signed GET to the comment_agree
 * endpoint. It takes its inputs from the comment_id and type_sign fields and from login values
 * read once from shared preferences in the constructor.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;
import lorbenex.app.android.view.widget.RoundedImageView;

public class CommonAdapter extends BaseAdapter {
	private Context context;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	protected LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
	private ArrayList<CommentListBean.CommentBean> list;
	private ArrayList<CommentListBean.ReplayBean> list_replay;
	/**
	 * Replaced on every bind of a comment that has replies, so it refers to whichever such row was
	 * bound last, not to any one comment.
	 */
	private CommentHuiAdapter huiAdapter;
	/**
	 * Uses the same placeholder while loading, for an empty URI and on failure, and caches avatars
	 * in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * These login and version values are read only in the constructor, so a login or token change
	 * after the adapter is built is not seen until a new adapter is created.
	 */
	private String islogin;
	private String versionName;
	private String appver_code;
	private String access_token;
	private String bao_user_id;
	private Animation animation;
	/**
	 * Written by the tap handler just before getZanData reads it: a tap on a liked comment sets
	 * "2", any other tap sets "1".
	 */
	private String type_sign = "1";
	private String comment_id;
	private boolean zan_sign = false;
    private String clickPosition = "";

	public CommonAdapter(Context context,ArrayList<CommentListBean.CommentBean> list,ArrayList<CommentListBean.ReplayBean> list_replay) {
		this.context=context;
		this.list=list;
		this.list_replay=list_replay;
		System.out.println("totalList==="+list.size()+list_replay+"==list=="+list.size()+"==repaly=="+this.list_replay);
		//ImageLoader初始化
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.phono)
				.showImageForEmptyUri(R.mipmap.phono)
				.showImageOnFail(R.mipmap.phono)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
				imageLoader.init(configuration);

				// An empty is_login, or the value "3", is treated as logged out by the tap
				// handler, which then opens LoginActivity instead of sending a like.
				islogin= SharedPreferenceUtil.getInfoString(context, "is_login");
				versionName=SharedPreferenceUtil.getInfoString(context, "versionName");
				appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
				access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
				bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
				animation=AnimationUtils.loadAnimation(context, R.anim.big_to_small);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			holder=(ViewHolder) convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_common, null);
			holder.tv_person=(TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_common_time = (TextView) convertView.findViewById(R.id.tv_common_time);
			holder.tv_common_content = (TextView) convertView.findViewById(R.id.tv_common_content);
			holder.tv_click_zan = (TextView) convertView.findViewById(R.id.tv_click_zan);
			holder.iv_common_head=(RoundedImageView) convertView.findViewById(R.id.iv_common_head);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);//点赞按钮
			holder.rl_zan=(RelativeLayout) convertView.findViewById(R.id.rl_zan);//点赞区域
			holder.lv_huifu = (ListViewForScrollView) convertView.findViewById(R.id.lv_huifu);//回复列表
			convertView.setTag(holder);
		}	
		
		holder.tv_person.setText(list.get(position).name_real);
		holder.tv_common_time.setText(list.get(position).create_time);
		// agree_count is held as a string and must be a decimal integer, because the tap handler
		// parses it with Long.valueOf to add or subtract one.
		holder.tv_click_zan.setText("" + list.get(position).agree_count);
		holder.tv_common_content.setText(list.get(position).comment_content);
		// Both branches set both the icon and the count color, so a recycled row is fully redrawn
		// for this comment's like state.
		if(list.get(position).agree_type){
			holder.iv_zan.setBackgroundResource(R.mipmap.icon_bang);
			holder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
		}else{
			holder.iv_zan.setBackgroundResource(R.mipmap.icon_bubang);
			holder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_737373));
		}
		
		imageLoader.displayImage(list.get(position).head_image,holder.iv_common_head,options);
		
		holder.iv_zan.setVisibility(View.VISIBLE);
		holder.tv_click_zan.setVisibility(View.VISIBLE);
		
		// replay must not be null; a fresh reply adapter is made on every bind, and GONE removes
		// the reply list's space when there are no replies.
		if (list.get(position).replay.size() != 0) {
			holder.lv_huifu.setVisibility(View.VISIBLE);
			huiAdapter=new CommentHuiAdapter(context, list.get(position).replay);
			holder.lv_huifu.setAdapter(huiAdapter);
		} else {
			holder.lv_huifu.setVisibility(View.GONE);
		}
		// The anonymous listener needs a final reference to this row's holder; it also uses
		// position, a captured parameter that is never reassigned.
		final ViewHolder holder_click = holder;
		//为赞按钮添加监听器
		holder.rl_zan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//判断登陆状态，没有登陆状态，跳转登陆界面
				if (TextUtils.isEmpty(islogin)||islogin.equals("3")) {
					Intent intent=new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else if (!ButtonClickUtils.isFastDoubleClick()) {
					//判断联网状态
					if (NetworkHelp.isNetworkAvailable(context)) {
						// zan_sign holds the like state of the last tapped comment only, and
						// clickPosition holds that comment's id. Tapping a different comment
						// reloads the state from agree_type, which each tap keeps current.
						if (!list.get(position).comment_id.equals(clickPosition)) {
							clickPosition = list.get(position).comment_id;
							zan_sign = list.get(position).agree_type;
						}
						// Example: tapping a comment with agree_type true and count "7" loads
						// zan_sign true, so type_sign becomes "2", the count becomes "6" and
						// agree_type false. A second tap on the same comment keeps clickPosition,
						// likes it again and shows "7".
						if (zan_sign) {
							type_sign = "2";
							zan_sign = false;
							holder_click.iv_zan.setBackgroundResource(R.mipmap.icon_bubang);
							holder_click.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_737373));
							list.get(position).agree_count = "" + (Long.valueOf(list.get(position).agree_count) - 1);
							holder_click.tv_click_zan.setText(list.get(position).agree_count);
						} else {
							zan_sign = true;
							type_sign = "1";
							holder_click.iv_zan.setBackgroundResource(R.mipmap.icon_bang);
							holder_click.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
							// The comment's own count follows each tap: a like turns 7 into 8, and
							// unliking again shows 7, so a rebind shows the same.
							list.get(position).agree_count = "" + (Long.valueOf(list.get(position).agree_count) + 1);
							holder_click.tv_click_zan.setText(list.get(position).agree_count);
						}
						// Storing the state back in the bean makes a rebind after scrolling draw
						// the new icon and color.
						list.get(position).agree_type = zan_sign;
						holder_click.iv_zan.startAnimation(animation);
						// getZanData reads comment_id and type_sign from fields rather than
						// parameters, so both must be set before the call.
						comment_id = list.get(position).comment_id ;
						//请求点赞接口
						getZanData();
					}else{
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
				}	
			}

		});

		return convertView;
	}

	/**
	 * 请求点赞接口
	 */
	private void getZanData() {
		// The shared map is cleared first so no key from an earlier request is sent, and
		// LinkedHashMap keeps the parameters in insertion order.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("comment_id", comment_id);
		map.put("type", type_sign);//类型 1赞 2取消赞
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		// The signature is computed over the parameters gathered so far and added last, so signMsg
		// itself is not part of what getPaixu signs.
		String paixu = Httphelp.getPaixu(context,map,appver_code);
		map.put("signMsg", paixu);
		// getResult combines the endpoint and the parameter map into the string that is then sent
		// as the GET URL.
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "comment_agree",map);
		LogUtil.Log("虎成论金zan===" + YxbaoUrl.public_url + "comment_agree");
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,result,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The row and bean were already updated at tap time; this callback reads request
				// and msg from the JSON reply and leaves the bean and views as they are.
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getInt("request");
					jsonObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
	
	class ViewHolder{
		TextView tv_person;//评论人
		TextView tv_common_time;//时间
		TextView tv_common_content;//评论内容
		TextView tv_click_zan;//点赞数量
		RoundedImageView iv_common_head;//头像
		ImageView iv_zan ;//赞按钮
		RelativeLayout rl_zan ;
		ListViewForScrollView lv_huifu;//回复列表
		
	}

}
