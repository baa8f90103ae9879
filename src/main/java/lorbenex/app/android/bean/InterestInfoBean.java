/*
 * Response holder for interest details: code holds totals as strings plus the double wfsy, a list
 * of dated rows, and an InterestTable of title texts with rows of four strings. Each level exposes
 * public fields alongside getters and setters that read and write those same fields directly, so
 * either path sees the same value. No accessor parses, copies or checks anything; every reference
 * field stays null until something assigns it.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 我的利息明细 */
public class InterestInfoBean {

  public InterestInfo code;
  public String msg;
  public String request;

  public InterestInfo getCode() {
    return code;
  }

  public void setCode(InterestInfo code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getRequest() {
    return request;
  }

  public void setRequest(String request) {
    this.request = request;
  }

  /**
   * InterestInfo has no toString of its own, so code prints in the default Object form of class
   * name and hash, not its contents.
   */
  @Override
  public String toString() {
    return "InterestInfoBean{"
        + "code="
        + code
        + ", msg='"
        + msg
        + '\''
        + ", request='"
        + request
        + '\''
        + '}';
  }

  /**
   * Static nested, so it can be created without an InterestInfoBean.
   */
  public static class InterestInfo {
    public String ljMoney;

    /**
     * The only numeric field here; it reads 0.0 when never set, while the String fields read null.
     */
    public double wfsy;
    /** start_interest :{累计收益} */
    public String start_interest;
    /**  yesterday_interest:{昨日收益} */
    public String yesterday_interest;

    public String allMoney;
    /**
     * getData returns this same list, not a copy, so changes through it show up here.
     */
    public List<InterestInfoList> data;
    /**
     * Null until set; getInterestTable returns the stored reference unchanged.
     */
    public InterestTable interestTable ;

    public String getStart_interest() {
      return start_interest;
    }

    public void setStart_interest(String start_interest) {
      this.start_interest = start_interest;
    }

    public String getYesterday_interest() {
      return yesterday_interest;
    }

    public void setYesterday_interest(String yesterday_interest) {
      this.yesterday_interest = yesterday_interest;
    }

    public String getAllMoney() {
      return allMoney;
    }

    public void setAllMoney(String allMoney) {
      this.allMoney = allMoney;
    }

    public double getWfsy() {
      return wfsy;
    }

    public void setWfsy(double wfsy) {
      this.wfsy = wfsy;
    }

    public String getLjMoney() {
      return ljMoney;
    }

    public void setLjMoney(String ljMoney) {
      this.ljMoney = ljMoney;
    }

    public InterestTable getInterestTable() {
      return interestTable;
    }

    public void setInterestTable(InterestTable interestTable) {
      this.interestTable = interestTable;
    }

    public List<InterestInfoList> getData() {
      return data;
    }

    public void setData(List<InterestInfoList> data) {
      this.data = data;
    }

    /**
     * One row of two strings, kept unparsed; no accessor converts or validates them.
     */
    public static class InterestInfoList {
      public String date;
      public String rate_year;

      public String getDate() {
        return date;
      }

      public void setDate(String date) {
        this.date = date;
      }

      public String getRate_year() {
        return rate_year;
      }

      public void setRate_year(String rate_year) {
        this.rate_year = rate_year;
      }
    }
    /**
     * Title, subtitle, tips and a list of Table rows; its toString is the only part of code that
     * prints field contents.
     */
    public static class InterestTable {

      /**
       * Declared before the fields, which Java allows; it reads their current values when called.
       * Table has no toString, so each row in the list prints as class name and hash.
       */
      @Override
      public String toString() {
        return "InterestTable{" +
                "title='" + title + '\'' +
                ", s_title='" + s_title + '\'' +
                ", tips='" + tips + '\'' +
                ", table=" + table +
                '}';
      }

      public String title;
      public String s_title;
      public String tips;
      public List<Table> table;

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getS_title() {
        return s_title;
      }

      public void setS_title(String s_title) {
        this.s_title = s_title;
      }

      public String getTips() {
        return tips;
      }

      public void setTips(String tips) {
        this.tips = tips;
      }

      public List<Table> getTable() {
        return table;
      }

      public void setTable(List<Table> table) {
        this.table = table;
      }

      /**
       * Four strings per row, stored and returned exactly as set.
       */
      public static class Table {
        public String buy;
        public String confirm;
        public String calculate;
        public String received;

        public String getBuy() {
          return buy;
        }

        public void setBuy(String buy) {
          this.buy = buy;
        }

        public String getConfirm() {
          return confirm;
        }

        public void setConfirm(String confirm) {
          this.confirm = confirm;
        }

        public String getCalculate() {
          return calculate;
        }

        public void setCalculate(String calculate) {
          this.calculate = calculate;
        }

        public String getReceived() {
          return received;
        }

        public void setReceived(String received) {
          this.received = received;
        }
      }
    }
  }
}
