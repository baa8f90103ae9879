/*
 * Single-method listener through which product data in a ProductFragmentBean is passed back to
 * whoever registered it.
 */
package lorbenex.app.android.utils;

import lorbenex.app.android.bean.ProductFragmentBean;

/** 产品列表刷新后把新的分栏数量交给产品页，更新顶部栏 */
public interface CallBack {
    void postView(ProductFragmentBean bean);
}
