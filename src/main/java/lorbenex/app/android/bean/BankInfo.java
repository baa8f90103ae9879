/*
 * Deprecated response holder whose Info carries account and bank strings and a list of Bank
 * code/name pairs.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

@Deprecated
public class BankInfo {

  public Info code;
  public String msg;
  public String request;

  public class Info {
    public String name_real;
    public String bankcard;
    public String bank_name;
    public String bank_code;
    public String bank_logo;
    public String bank_sever;
    public String money;
    public String quota;
    /**
     * Null until assigned, so check it before iterating.
     */
    public ArrayList<Bank> bank_list;
  }

  public class Bank {
    public String code;
    public String name;
  }
}
