/*
 * Response shape that carries, under code, one banner image address for each of four pages, each
 * in its own string field rather than in a list.
 */
package lorbenex.app.android.bean;

/**
 * 各页面的横幅图片地址（闸弹接口）
 */
public class ShowBannerBean {
    public String request;
    public String msg;
    public ShowBannerCode code;

    public static class ShowBannerCode {
        /** 积分商城：加息券限时换购 */
        public String banner_jiaxiquanxianshihuangou;
        /** 发现 */
        public String banner_faxian;
        /** 推荐好友 */
        public String banner_tuijianhaoyou;
        /** 新手专区 */
        public String banner_xinshou;
    }
}
