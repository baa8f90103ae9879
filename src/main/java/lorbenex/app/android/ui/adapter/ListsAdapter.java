/*
 * Drives an expandable help list. Every row shows its title. While ifv is non-empty, the row whose
 * 1-based index equals selectIndex opens to show its content, and all other rows close. Callers
 * set the public fields selectIndex and ifv directly, and rows pick them up on their next getView.
 * A content string is treated as plain text unless it contains png, jpg, jpeg or "&"; otherwise it
 * is parsed into an image URL and text, with "&" separating the two parts.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterListResp;

public class ListsAdapter extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<HelpCenterListResp.HelpCenterListbean> lists;
    private Context context;
    /**
     * This index is 1-based: position 0 opens when it is 1, and -1 matches no row.
     */
    public int selectIndex = -1;
    public String ifv;
    private boolean aa = true;

    public ListsAdapter(ArrayList<HelpCenterListResp.HelpCenterListbean> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.helpdetil_item, null);
            holder.tvTitle =  view.findViewById(R.id.tvTitle);
            holder.tvContent =  view.findViewById(R.id.tvContent);
            holder.tvContents =  view.findViewById(R.id.tvContents);
            holder.ivTop =  view.findViewById(R.id.ivTop);
            holder.ivPhoto =  view.findViewById(R.id.ivPhoto);
            view.setTag(holder);
        }
        holder.tvTitle.setText(lists.get(position).title);
        // With ifv empty only the title is bound, so the open or closed state is left as it was.
        if (!TextUtils.isEmpty(ifv)) {
            if (selectIndex == position + 1) {
                holder.ivTop.setBackgroundResource(R.mipmap.icon_down);
                holder.tvContent.setVisibility(View.VISIBLE);
                if (lists.get(position).content.contains("png") || lists.get(position).content.contains("jpg") || lists.get(position).content.contains("jpeg") || lists.get(position).content.contains("&")) {
                    holder.ivPhoto.setVisibility(View.VISIBLE);
                    // Without "&" the whole content is used as the image URL. With "&", the first
                    // and last characters are cut off, so "xa&by" loads "a&b"; the branch below
                    // may then replace that URL.
                    if (!TextUtils.isEmpty(lists.get(position).content)) {
                        Log.i("aaa",lists.get(position).content + "image====ddd");
                        holder.tvContent.setVisibility(View.GONE);
                        if (!lists.get(position).content.contains("&")) {
                            imageLoader.displayImage(lists.get(position).content, holder.ivPhoto);
                        } else {
                            imageLoader.displayImage(lists.get(position).content.substring(1,lists.get(position).content.length() - 1), holder.ivPhoto);
                        }
                    }
                    if (lists.get(position).content.contains("&")) {
                        holder.tvContent.setVisibility(View.VISIBLE);
                        Log.i("aaa",lists.get(position).content + "content====");
                        // Splits at the first "&": strs is the part before it, str the part after.
                        String str = lists.get(position).content.substring(lists.get(position).content.indexOf("&") + 1, lists.get(position).content.length());
                        String strs = lists.get(position).content.substring(0, lists.get(position).content.indexOf("&"));
                        Log.i("aaa","str===="+str);
                        Log.i("aaa","strs===="+strs);
                        // Worked case: content "intro&xpic.pngy" gives strs "intro" and str
                        // "xpic.pngy". str minus its last character holds no "&", so pic.png (str
                        // without its first and last characters) is loaded, tvContents is hidden
                        // and tvContent shows "intro".
                        if (str.contains("png") || str.contains("jpg") || str.contains("jpeg")) {
                            if (!TextUtils.isEmpty(lists.get(position).content)) {
                                Log.i("aaa", str.substring(0,str.length()-1) + "image====");
                                // A second "&" in str splits it once more. s1, cut one character
                                // before that "&", is loaded as the image, and s2, the part after
                                // it, fills tvContents.
                                if (str.substring(0,str.length()-1).contains("&")) {
                                    holder.tvContents.setVisibility(View.VISIBLE);
                                    String s = str.substring(0, str.length());
                                    String s1 = s.substring(0, s.indexOf("&") - 1);
                                    String s2 = s.substring(s.indexOf("&") + 1, s.length());
                                    Log.i("aaa", s1 + "imagess=====" + s2);
                                    imageLoader.displayImage(s1, holder.ivPhoto);
                                    holder.tvContents.setText(s2);
                                } else {
                                    holder.tvContents.setVisibility(View.GONE);
                                    imageLoader.displayImage(str.substring(1, str.length() - 1), holder.ivPhoto);
                                }
                            }
                            if (!strs.contains("png")) {
                                holder.tvContent.setText(strs);
                            }
                        }
                        // Here the image comes before the text: strs minus its first and last
                        // characters is loaded, and str becomes the text unless it contains png.
                        if (strs.contains("png") || strs.contains("jpg") || strs.contains("jpeg")) {
                            if (!TextUtils.isEmpty(lists.get(position).content)) {
                                String s = strs.substring(1, strs.length() - 1);

                                imageLoader.displayImage(s, holder.ivPhoto);
                                Log.i("aaa", strs + "strs======" + s);
                            }
                            if (!str.contains("png")) {
                                holder.tvContent.setText(str);
                                Log.i("aaa", str + "str====");
                            }
                        }
                    }

                } else {
                    // Plain text: the image and the second text are hidden, and the content is
                    // shown in full.
                    Log.i("aaa", "pppp====" + lists.get(position).content);
                    holder.ivPhoto.setVisibility(View.GONE);
                    holder.tvContents.setVisibility(View.GONE);
                    holder.tvContent.setText(lists.get(position).content);
                }
            } else if (selectIndex != position + 1) {
                // Rows other than the selected one close, hiding the content, the image and the
                // second text.
                holder.ivTop.setBackgroundResource(R.mipmap.icon_top);
                holder.tvContent.setVisibility(View.GONE);
                holder.ivPhoto.setVisibility(View.GONE);
                holder.tvContents.setVisibility(View.GONE);
                Log.i("aaa",ifv);
            }
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvContents;
        ImageView ivTop;
        ImageView ivPhoto;
    }
}
