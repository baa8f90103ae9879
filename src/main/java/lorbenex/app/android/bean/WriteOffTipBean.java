/*
 * Serializable holder of a title, a list of rights strings and a tips string.
 */
package lorbenex.app.android.bean;

import java.io.Serializable;
import java.util.List;

public class WriteOffTipBean implements Serializable {
  public String title;
  public List<String> rights;
  public String tips;
}
