/*
 * Builds a white title bar in code, with a back label at the start edge and a black title centred.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 支付页面标题栏：左侧返回，中间标题
 */
public class TitleView extends FrameLayout {

	public TitleView(final Context context, String title) {
		super(context);
		// 48dp in pixels for this screen. A quarter of it pads the back label on both sides, e.g.
		// 144px at 3x density gives 36px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		setBackgroundColor(Color.WHITE);

		TextView tvBack = new TextView(context);
		tvBack.setText("返回");
		tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvBack.setGravity(Gravity.CENTER);
		tvBack.setPadding(height / 4, 0, height / 4, 0);
		tvBack.setOnClickListener(v -> {
			// With a non-Activity context the label does nothing. Otherwise back is left to the
			// activity's own onBackPressed.
			if (context instanceof Activity) {
				((Activity) context).onBackPressed();
			}
		});
		addView(tvBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(Color.BLACK);
		addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
