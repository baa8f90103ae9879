package lorbenex.app.android.utils;

import android.content.Context;
import android.content.Intent;

import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.product.activity.WantInvestActivity;

/** 产品相关的页面跳转 */
public class YXGT {

    /**
     * 产品详情
     *
     * @param productId 产品 id
     * @param type      产品类型（"5"、"6" 为借款项目）
     */
    public static void gotoProductDetail(Context context, String productId, String type) {
        Intent intent = new Intent(context, ProductDetailNewActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("id", type);
        context.startActivity(intent);
    }

    /**
     * 出借（购买）产品
     *
     * @param periodsNum 期数
     */
    public static void gotoBuyProduct(Context context, String productId, String periodsNum) {
        Intent intent = new Intent(context, WantInvestActivity.class);
        intent.putExtra("id", productId);
        context.startActivity(intent);
    }
}
