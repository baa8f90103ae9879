/*
 * Goods are grouped twice: code.product lists the groups, and each group has a title and its own
 * item list. Points and prices are longs, the remaining count is an int, and request is an int.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 积分商城商品列表实体（getIntProductList）：用户积分和按分组的积分商品
 */
public class JiFenBean {
    public JiFenCode code;
    public String msg;
    public int request;

    public static class JiFenCode {
        public long integeral;// 用户积分
        public ArrayList<JifenProduct> product;// 商品分组
    }

    /** 一组积分商品 */
    public static class JifenProduct {
        public String title;
        public ArrayList<JifenData> list;
    }

    /** 一件积分商品 */
    public static class JifenData {
        public long id;
        public String product_name;
        public String picture;
        public long price;// 所需积分
        public int remain_num;// 剩余件数
    }
}
