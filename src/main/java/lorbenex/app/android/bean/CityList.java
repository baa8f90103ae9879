package lorbenex.app.android.bean;

/** 城市列表 */
public class CityList {
}
