/*
 * Shows the images attached to a product's borrower as a list of named pictures, or a single
 * tvNone text when there are none. It also overlays a real-name prompt while no real name is
 * stored. initView chooses between the list and tvNone from the ProductDetail passed to the
 * constructor. The inner adapter then reads user_borrow_img.img on each call and passes each image
 * URL to the shared Universal Image Loader instance. onResume re-reads the stored name so the
 * prompt follows changes made after the user opens SecuritySetActivity.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.ListViewForScrollView;

@SuppressLint("ValidFragment")
public class UserCardFragment extends BaseFragment {

    private ProductDetail detail;
    private ListViewForScrollView lvList;
    private TextView tvNone;
    /**
     * The process-wide ImageLoader singleton. Universal Image Loader needs ImageLoader.init to
     * have run with a configuration before displayImage can be used.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private String realName;
    private Button bt_gtLogin;
    private RelativeLayout rlNoConfirm;

    /**
     * Delegates with null, so initView shows tvNone and hides the list. The system uses this
     * constructor when it recreates the fragment.
     */
    public UserCardFragment() {
        this(null);
    }

    public UserCardFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_user_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        tvNone = (TextView) view.findViewById(R.id.tvNone);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);
        // With at least one image, the list is shown and tvNone hidden. A null detail, a null
        // image container, a null list or an empty list does the reverse. Both views are set
        // explicitly in each branch.
        if(detail!=null&&detail.code.user_borrow_img!=null&&detail.code.user_borrow_img.img!=null&&detail.code.user_borrow_img.img.size()!=0){
            tvNone.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
            UserCardAdapter adapter = new UserCardAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            tvNone.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }

        // Either null or "" from the preference shows the prompt overlay.
        if(TextUtils.isEmpty(realName)){//未实名认证

            rlNoConfirm.setVisibility(View.VISIBLE);

        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
        // Opens SecuritySetActivity. The overlay is only re-evaluated in onResume.
        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往实名认证
                Intent intent = new Intent(context, SecuritySetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in initView, run on every resume. It needs rlNoConfirm to have been found
        // in initView already.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if(TextUtils.isEmpty(realName)){//未实名认证
            rlNoConfirm.setVisibility(View.VISIBLE);
        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    private class UserCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero when the image container or its list is null.
            if(detail.code.user_borrow_img!=null&&detail.code.user_borrow_img.img!=null){
                return detail.code.user_borrow_img.img.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return detail.code.user_borrow_img.img.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_user_card and stores ivPic and tvName in a ViewHolder tag.
            // Recycled rows reuse that tag.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_card,null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Read by position on every call, because a recycled row may still hold the name and
            // picture of another position.
            ProductDetail.ImageList ImgList = detail.code.user_borrow_img.img.get(position);

            holder.tvName.setText(ImgList.name);
            // Rebuilt on every getView call. net_find is shown while loading, for an empty URL and
            // when loading fails. Loaded images are cached in memory and on disc, and decoded with
            // ImageScaleType.EXACTLY.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.net_find)
                    .showImageForEmptyUri(R.mipmap.net_find)
                    .showImageOnFail(R.mipmap.net_find)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisc(true)
                    .build();
            // Loads asynchronously, so the row is returned at once and the placeholder shows until
            // the image arrives.
            imageLoader.displayImage(ImgList.img_url, holder.ivPic,options);

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            ImageView ivPic;
        }
    }
}
