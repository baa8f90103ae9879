/*
 * The prize text is two levels down, at code.data.prize, and no other data field is mapped.
 */
package lorbenex.app.android.bean;

/**
 * 闸弹抽奖结果（lottery）
 */
public class PersonlotteryResp {
    public String request;
    public String msg;
    public LotteryCode code;

    public static class LotteryCode {
        public LotteryData data;
    }

    public static class LotteryData {
        /** 奖品说明 */
        public String prize;
    }
}
