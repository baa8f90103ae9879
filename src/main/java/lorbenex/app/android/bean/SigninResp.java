/*
 * Sign-in answer holding only the status flag request and the message to show.
 */
package lorbenex.app.android.bean;

/**
 * 签到结果实体（click_sign_in）
 */
public class SigninResp {
    public String msg;
    public String request;
}
