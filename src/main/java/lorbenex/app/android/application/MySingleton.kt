/*
 * Exposes app-wide values, mostly strings read from shared preferences, through one object. Every
 * val except appContext is computed once, when the object is first touched, so later writes made
 * through setSpValue leave those vals unchanged, while getSpValue reads the current stored value
 * each time.
 */
package lorbenex.app.android.application

import lorbenex.app.android.utils.GetVersionNameUtils
import lorbenex.app.android.utils.MD5Util
import lorbenex.app.android.utils.SharedPreferenceUtil

object MySingleton {
    val appContext by lazy { BaseApplication.getAppInstance() }
    /**
     * Prefixes "v", so a returned 1.2 gives "v1.2".
     */
    val versionName = "v" + GetVersionNameUtils.getVersionCode(appContext)
    val noVersionName = GetVersionNameUtils.getVersionCode(appContext)
    val bao_user_id = SharedPreferenceUtil.getInfoString(appContext, "bao_user_id")
    /**
     * Hashes the prefixed string, so it digests "v1.2" rather than noVersionName.
     */
    val appver_code = MD5Util.toMD5(versionName!!)
    val access_token = SharedPreferenceUtil.getInfoString(appContext, "access_token")
    //是否闸弹
    val ifzadan = SharedPreferenceUtil.getInfoString(appContext, "ifzadan","0")
    //页面主界面按钮的选择记录
    val ifset = SharedPreferenceUtil.getInfoString(appContext, "ifset")
    //首页是否问候过
    val ifstart = SharedPreferenceUtil.getInfoString(appContext, "ifstart")

    //最后跳到的fragment
    val iffragment = SharedPreferenceUtil.getInfoString(appContext, "iffragment")
    //首登时间
    val time = SharedPreferenceUtil.getInfoString(appContext, "firstTime")

    /**
     * Reads the key "first_time", which is separate from the "firstTime" key behind time.
     */
    val firstTime = SharedPreferenceUtil.getInfoString(appContext, "first_time")

    //传递手机号
    val phone = SharedPreferenceUtil.getInfoString(appContext, "phone")
    //记录transaction
    val transaction = SharedPreferenceUtil.getInfoString(appContext, "transaction")
    //记录用户的账号和密码
    val ifloginUserPassword = SharedPreferenceUtil.getInfoString(appContext, "ifloginUserPassword")



    //闸弹点击的哪一个
    val buyway = SharedPreferenceUtil.getInfoString(appContext, "","2")
    //是否登录
    val islogin = SharedPreferenceUtil.getInfoString(appContext, "is_login")
    //判断哪一个页面跳转进入登陆页面
    val ntype  = SharedPreferenceUtil.getInfoString(appContext, "ntype")

    //忘记密码后原密码再登录一次,点击后去设置
    val mFirstPassword = SharedPreferenceUtil.getInfoString(appContext, "mFirstPassword","")

    //判断退出登录的是哪个界面
    val ifexit = SharedPreferenceUtil.getInfoString(appContext, "ifexit", "")

    //首次登录的UUID
    val UUID = SharedPreferenceUtil.getInfoString(appContext, "UUID")



    /**
     * Writes through to storage, but the vals above keep the values they were given when the
     * object was created.
     */
    fun setSpValue(key: String, value: String) = run {
        SharedPreferenceUtil.putInfoString(appContext, key, value)
    }

    /**
     * Returns an empty string when the key has never been stored.
     */
    fun getSpValue(key: String): String = run {
        SharedPreferenceUtil.getInfoString(appContext, key, "")
    }

}
