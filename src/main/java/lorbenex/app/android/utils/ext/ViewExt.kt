/*
 * View extensions that throttle clicks and start activities. click and clickWithTrigger store each
 * view's delay and last click time in view tags, which clickEnable reads and updates. clickDelay
 * uses the single global ViewClickDelay state across views. The activity helpers build an explicit
 * Intent for the reified type, optionally configure it, then start it or start it for a result.
 */
package lorbenex.app.android.utils.ext

import android.app.Activity
import android.content.Intent
import android.view.View

/**
 * View的一些扩展函数
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    // Without this tag the delay reads as -1, so click() accepts every tap.
    triggerDelay = delay
    return this
}

/**
 * 重复点击的方法
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        if (clickEnable()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

fun <T : View> T.clickWithTrigger(time: Long = 1000, block: (T) -> Unit) {
    triggerDelay = time
    triggerDelay
    setOnClickListener {
        if (clickEnable()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}


fun View.clickDelay(delayTime: Long = 1500, clickAction: () -> Unit) {
    setOnClickListener {
        // hashCode 每个事例对象独有  延时delayTime 期间 点击无效
        if (this.hashCode() != ViewClickDelay.hash) {
            //全局配置 hashCode
            ViewClickDelay.hash = this.hashCode()
            //全局配置 时间
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            //执行Action
            clickAction.invoke()
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > delayTime) {
            //全局配置 时间
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            //执行Action
            clickAction.invoke()
        } //在 delayTime 时间内
    }
}
/**
 * 上次点击的时间
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {
        // The tag is absent until first set, which reads as 0.
        setTag(1123460103, value)
    }

/**
 * 延迟的时间
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1
    set(value) {
        // An absent tag reads as -1, making every difference pass the check.
        setTag(1123461123, value)
    }

/**
 * 是否可以点击 调用一次之后 triggerLastTime 会变成当前调用的时间  根据比较时间差判断是否需要重复点击
 */
private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val lastTime = triggerLastTime
    // With delay 600, lastTime 1000 and now 1500, 500 < 600 rejects the click.
    val flag = currentTime - lastTime >= triggerDelay
    // The time is saved even for rejected taps, so taps at 0, 400 and 800 ms with delay 600 run
    // only the first.
    triggerLastTime = currentTime
    return flag
}


/**
 * 初始化Activity
 */
inline fun <reified T : Activity> Activity.startActivityExt() {
    // Explicit intent targeting the reified Activity class T.
    this.startActivity(Intent(this, T::class.java))
}

/**
 * 初始化Activity 携带内容
 */
inline fun <reified T : Activity> Activity.startActivityExt(initializer: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    // The initializer configures the intent, such as adding extras, before it is started.
    intent.initializer()
    startActivity(intent)
}

/**
 * 初始化Activity 携带内容  注册回调
 */
inline fun <reified T : Activity> Activity.startActivityForResultExt(
    requestCode: Int,
    initializer: Intent.() -> Unit
) {
    val intent = Intent(this, T::class.java)
    intent.initializer()
    // The result comes back to this activity's onActivityResult with requestCode.
    startActivityForResult(intent, requestCode)
}

/**
 * 初始化Activity 注册回调
 */
inline fun <reified T : Activity> Activity.startActivityForResultExt(requestCode: Int) {
    val intent = Intent(this, T::class.java)
    startActivityForResult(intent, requestCode)
}
