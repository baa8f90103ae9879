/*
 * Declares an empty singleton object with no members or state.
 */
package lorbenex.app.android.utils.ext

object GlideUtlis
