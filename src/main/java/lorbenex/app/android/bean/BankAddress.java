/*
 * Branches sit under code.branch_list, and each branch has only an id and a name.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 开户支行列表 (get_branch_bank_info) */
public class BankAddress {
  public Info code;

  public static class Info {
    public List<Branch> branch_list;
  }

  public static class Branch {
    public String id;
    public String name;
  }
}
