/*
 * Response holder whose Info pairs mobile, hint and yzm_type strings with a list of Bank code/name
 * entries.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class BankList {
  public Info code;
  public String msg;
  public String request;

  public class Info {
    public String mobile;
    public String hint;
    public String yzm_type;
    public ArrayList<Bank> banks;
  }

  public class Bank {
    public String bank_code;
    public String bank_name;
  }
}
