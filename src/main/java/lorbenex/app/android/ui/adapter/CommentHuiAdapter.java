/*
 * Renders the replies under one comment as rows with a fixed responder label and avatar, plus each
 * reply's create_time and comment_content. The like icon and count views in the row are hidden,
 * and no click listener is attached to the like area. CommonAdapter creates one instance for each
 * comment row it binds that has replies. The constructor also initializes the shared ImageLoader
 * singleton with a default configuration.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.view.widget.RoundedImageView;

public class CommentHuiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * ImageLoader.getInstance returns one process-wide loader, the same object CommonAdapter uses;
	 * this adapter initializes it but loads no image through it.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	protected LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
	private ArrayList<CommentListBean.ReplayBean> list_replay;

	public CommentHuiAdapter(Context context,ArrayList<CommentListBean.ReplayBean> list_replay) {
		this.context=context;
		this.list_replay=list_replay;
		System.out.println("totalList==="+list_replay.size()+list_replay+"==list=="+list_replay.size()+"==repaly=="+this.list_replay);
		//ImageLoader初始化
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
				// Universal Image Loader keeps the first configuration it receives and ignores
				// later init calls, so building many of these adapters does not reconfigure it.
				imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		return list_replay.size();
	}

	@Override
	public Object getItem(int position) {
		return list_replay.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder=(ViewHolder) convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_comment_huifu, null);
			holder.tv_person=(TextView) convertView.findViewById(R.id.tv_person);//标题
			holder.tv_common_time = (TextView) convertView.findViewById(R.id.tv_common_time);//时间
			holder.tv_common_content = (TextView) convertView.findViewById(R.id.tv_common_content);//评论内容
			holder.tv_click_zan = (TextView) convertView.findViewById(R.id.tv_click_zan);//点赞内容
			holder.iv_common_head=(RoundedImageView) convertView.findViewById(R.id.iv_common_head);//头像
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);//点赞按钮
			holder.rl_zan=(RelativeLayout) convertView.findViewById(R.id.rl_zan);//点赞区域
			convertView.setTag(holder);
		}	
		// Every reply row shows this same label and avatar whatever the reply's author, while the
		// time and text come from the reply at this position.
		holder.tv_person.setText("小优回复");
		holder.tv_common_time.setText(list_replay.get(position).create_time);
		holder.tv_common_content.setText(list_replay.get(position).comment_content);
		// INVISIBLE keeps the controls' space in the layout, unlike GONE, so the like area is left
		// blank rather than collapsing.
		holder.iv_zan.setVisibility(View.INVISIBLE);
		holder.tv_click_zan.setVisibility(View.INVISIBLE);
		holder.iv_common_head.setBackgroundResource(R.mipmap.xiaoyou);

		return convertView;
	}

	class ViewHolder{
		TextView tv_person;//评论人
		TextView tv_common_time;//时间
		TextView tv_common_content;//评论内容
		TextView tv_click_zan;//点赞数量
		RoundedImageView iv_common_head;//头像
		ImageView iv_zan ;//赞按钮
		RelativeLayout rl_zan ;
	}

}
