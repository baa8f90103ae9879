// Stand-in for TextViewDrawable (library not served by Maven): a plain TextView, usable from layouts.
// The library's only addition, sizing of compound drawables, is not used by the app's code.
package com.hedan.textdrawablelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewDrawable extends TextView {
    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
