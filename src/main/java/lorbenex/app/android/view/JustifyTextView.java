/*
 * Turns on inter-word justification on API 26 (Android O) and later; older versions keep the
 * default alignment.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 两端对齐的 TextView (说明条目逐行铺满宽度)
 */
public class JustifyTextView extends AppCompatTextView {

	public JustifyTextView(Context context) {
		// Passing null attributes sends code-created instances through the same constructor, so
		// they are justified too.
		this(context, null);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
