/*
 * The outer class is empty; only BankListName carries data.
 */
package lorbenex.app.android.bean;

/** 银行列表项 */
public class BankListResp {

  public static class BankListName {
    public String bank_name;
  }
}
