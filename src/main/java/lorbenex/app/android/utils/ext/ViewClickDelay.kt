/*
 * Holds the last-clicked view hash and time shared by clickDelay.
 */
package lorbenex.app.android.utils.ext

object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
}
