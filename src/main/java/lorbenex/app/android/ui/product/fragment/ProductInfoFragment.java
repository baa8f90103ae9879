/*
 * Shows a product's description entries and pictures, taken from the ProductDetail given to the
 * constructor, in two scroll-embedded lists. A prompt panel appears whenever no "name_real" value
 * is stored. initView fills both lists only when the description has at least one entry; otherwise
 * it shows tvNone. The two inner adapters read detail directly on every call rather than copying
 * it. onResume re-checks the stored name, and the prompt's button opens SecuritySetActivity.
 */
package lorbenex.app.android.ui.product.fragment;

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

public class ProductInfoFragment extends BaseFragment {

    private ListViewForScrollView lvList1, lvList2;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tvNone;
    private ProductDetail detail;
    private String realName;

    private Button bt_gtLogin;
    private RelativeLayout rlNoConfirm;

    /**
     * Leaves detail null, which initView treats as having no content.
     */
    public ProductInfoFragment() {
        super();
    }

    public ProductInfoFragment(ProductDetail detail) {
        super();
        this.detail = detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An empty or missing stored value shows rlNoConfirm below.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        lvList1 = (ListViewForScrollView) view.findViewById(R.id.lvList1);
        lvList2 = (ListViewForScrollView) view.findViewById(R.id.lvList2);
        tvNone = (TextView) view.findViewById(R.id.tvNone);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);

        // detail.code is dereferenced unchecked, so a detail whose code is null throws here.
        // Pictures are shown only together with text entries: a detail with pictures and no text
        // entries shows tvNone and neither list.
        if (null != detail && null != detail.code.productmsg && null != detail.code.productmsg.content
                && detail.code.productmsg.content.size() != 0) {
            tvNone.setVisibility(View.GONE);
            InfoAdapter adapter = new InfoAdapter();
            lvList1.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            PicAdapter adapter2 = new PicAdapter();
            lvList2.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        } else {
            tvNone.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(realName)) {
            rlNoConfirm.setVisibility(View.VISIBLE);
        } else {
            rlNoConfirm.setVisibility(View.GONE);
        }

        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SecuritySetActivity.class));
            }
        });
    }

    /**
     * Re-reads the stored name on every resume, so the prompt disappears once the value was stored
     * while another screen, such as SecuritySetActivity, was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if (TextUtils.isEmpty(realName)) {
            rlNoConfirm.setVisibility(View.VISIBLE);
        } else {
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_product_info;
    }

    /**
     * Description rows. getCount returns 0 when productmsg or its content is null, while getItem
     * and getView assume both exist; that holds whenever getCount is positive.
     */
    private class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (detail.code.productmsg != null && detail.code.productmsg.content != null) {
                return detail.code.productmsg.content.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return detail.code.productmsg.content.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_info, null);
                holder = new ViewHolder();
                holder.tvUserInfo = (TextView) convertView.findViewById(R.id.tvUserInfo);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvContentFX = (TextView) convertView.findViewById(R.id.tvContentFX);
                convertView.setTag(holder);
                // 设置原来的view和对应的Holder是绑进去的。
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the entry's name in tvUserInfo, its content in tvUser and content_fx
            // in tvContentFX, all set on every bind so recycled rows drop old values.
            ProductDetail.ContentTxt info = detail.code.productmsg.content.get(i);

            holder.tvUser.setText(info.content);
            holder.tvUserInfo.setText(info.name);
            holder.tvContentFX.setText(info.content_fx);
            return convertView;
        }

        private class ViewHolder {
            TextView tvUserInfo, tvUser, tvContentFX;
        }
    }

    /**
     * Picture rows, one per entry of productmsg.img, each showing its name and an image loaded
     * from img_url; getCount guards nulls as InfoAdapter does.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null != detail.code.productmsg && null != detail.code.productmsg.img) {
                return detail.code.productmsg.img.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return detail.code.productmsg.img.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolderPic holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_card, null);
                holder = new ViewHolderPic();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
                // 设置原来的view和对应的Holder是绑进去的。
            } else {
                holder = (ViewHolderPic) convertView.getTag();
            }

            ProductDetail.ImgContent img = detail.code.productmsg.img.get(i);
            holder.tvName.setText(img.name);
            // Built on every bind: net_find shows while loading, for an empty URL and on failure,
            // and the image is cached in memory and on disk and scaled EXACTLY.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.net_find) //resource or drawable
                    .showImageForEmptyUri(R.mipmap.net_find) //resource or drawable
                    .showImageOnFail(R.mipmap.net_find) //resource or drawable
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisc(true)
                    .build();
            // Uses the shared ImageLoader singleton, so its caches are common to every adapter
            // that uses getInstance.
            imageLoader.displayImage(img.img_url, holder.ivPic, options);
            return convertView;
        }

        private class ViewHolderPic {
            ImageView ivPic;
            TextView tvName;
        }
    }
}
