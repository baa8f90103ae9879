/*
 * Extension helpers for MD5 hashing, flattening a map into a key=value string and checking mobile
 * numbers. Also maps exceptions to user toasts and formats epoch seconds as date text.
 */
package lorbenex.app.android.utils.ext

import android.util.Log
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import lorbenex.app.android.R
import lorbenex.app.android.application.BaseApplication
import lorbenex.app.android.utils.MD5Util
import lorbenex.app.android.utils.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern

/**
 * Kotlin的一些扩展函数
 */

fun String.toMD5(): String {
    // Delegates entirely to MD5Util.
    return MD5Util.toMD5(this)
}

fun HashMap<String, String>.toStr(): String {
    // For example, {a=1, b=2} becomes "a=1&b=2". Spaces inside keys or values are also removed,
    // and commas inside values turn into "&".
    return this.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "")
}




/**
 * 验证手机号是否正确
 */
fun String.isMobileNO(): Boolean {
    // Whole-string match of 11 digits: a 1, then 2–9, then any nine digits. "13812345678" passes
    // and "10012345678" fails.
    val pattern = "[1][23456789]\\d{9}"
    val p = Pattern.compile(pattern)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * 统一处理异常
 */
fun unifiedAppException(throwable: Throwable) {
    val context = BaseApplication.getAppInstance()
    // When there is no application instance, nothing is logged or shown.
    context?.let {
        Log.e("unifiedAppException", throwable.toString())
        // Connection, socket-timeout, timeout and HTTP errors all show the same retry-later text.
        // Any other throwable shows its raw toString().
        when (throwable) {
            is ConnectException -> {
                //网络连接异常
                ToastUtils.showLongToast(it.getString(R.string.please_try_again_later))
            }
            is SocketTimeoutException -> {
                ToastUtils.showLongToast(it.getString(R.string.please_try_again_later))
            }
            is TimeoutException -> {
                ToastUtils.showLongToast(it.getString(R.string.please_try_again_later))
            }
            is HttpException -> {
                ToastUtils.showLongToast(  it.getString(R.string.please_try_again_later))
            }
            else -> {
                //直接显示异常内容
                ToastUtils.showLongToast(throwable.toString())
            }
        }
    }

}

/**
 * The receiver is seconds since the epoch, times 1000 into milliseconds with the fraction
 * truncated, e.g. 1.5 gives 1500 ms. "hh" with "a" is a 12-hour clock with an AM/PM marker.
 */
fun Double.formatTime(): String { // 转数据时间格式
    return SimpleDateFormat(
        "yyyy-MM-dd hh:mm a",
        Locale.getDefault()
    ).format(Date((this * 1000).toLong()).time)
}

/**
 * Same conversion with a caller pattern. An invalid pattern makes SimpleDateFormat throw
 * IllegalArgumentException.
 */
fun Double.formatTime(format: String): String { // 转数据时间格式
    return SimpleDateFormat(
        format,
        Locale.getDefault()
    ).format(Date((this * 1000).toLong()).time)
}
