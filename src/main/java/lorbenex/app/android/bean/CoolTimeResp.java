package lorbenex.app.android.bean;

/**
 * Answer of get_cool_time: request "0" while an earlier code's cooldown still runs, with the
 * seconds left (life_time) and whether that code was a voice one (is_sound "1").
 */
public class CoolTimeResp {
  public CoolTimebean code;
  public String msg;
  public String request;

  public CoolTimebean getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public class CoolTimebean {
    public String is_sound;
    public int life_time;
  }
}
