/*
 * Generic response wrapper holding a request number, a message and an optional payload of type T.
 */
package lorbenex.app.android.base

data class BaseResult<T>(var request: Int, var msg: String, var code: T?)
