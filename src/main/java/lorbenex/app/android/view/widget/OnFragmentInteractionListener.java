/*
 * A single callback through which a fragment hands a Uri to whatever implements it.
 */
package lorbenex.app.android.view.widget;

import android.net.Uri;

/** 页面里的 Fragment 与宿主交互的回调 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
