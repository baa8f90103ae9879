/*
 * Builds a vertical layout of a row of title TextViews above a thin indicator View, which it moves
 * by translation rather than by relayout. setTitles rebuilds the row and sizes the indicator from
 * a given total width; setCheckedItem recolours the titles and jumps the indicator, while scrollTo
 * lets a pager listener slide it between pages. setShowVerticalLine and the indicator width from
 * setBottomLineAllSize take effect only in setTitles, so both belong before it.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分栏标题条：一排等宽的标题，选中的标题为橙色，下面一条指示线随页面滑动。
 * 点标题时通知 OnTabCheckedChangeListener。
 */
public class YXBTabIndicator extends LinearLayout {

    public interface OnTabCheckedChangeListener {
        void onTabCheckedChange(int position);
    }

    private static final int COLOR_CHECKED = Color.parseColor("#ff7c00");
    private static final int COLOR_NORMAL = Color.parseColor("#262626");

    private final LinearLayout tabRow;
    private final View bottomLine;
    private OnTabCheckedChangeListener listener;
    private boolean bottomLineAllSize;
    private boolean showVerticalLine;
    /**
     * Width of one title in pixels, set by setTitles; zero until then, which keeps the indicator
     * at the left.
     */
    private int tabWidth;

    public YXBTabIndicator(Context context) {
        this(context, null);
    }

    public YXBTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        // The height is given in dp and converted to pixels by dp().
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(COLOR_CHECKED);
        // Starts with zero width; setTitles gives it its real width.
        addView(bottomLine, new LayoutParams(0, dp(2)));
    }

    public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** true：指示线与标题同宽；false：指示线为标题宽的一半，居中 */
    public void setBottomLineAllSize(boolean allSize) {
        bottomLineAllSize = allSize;
    }

    /** 标题之间是否画竖线 */
    public void setShowVerticalLine(boolean show) {
        showVerticalLine = show;
    }

    /** 按总宽度 width 平分给各标题 */
    public void setTitles(String[] titles, int width) {
        tabRow.removeAllViews();
        // Integer division: 1080 over 4 titles gives 270, and an empty array gives 0 instead of
        // dividing by zero; the titles share the row by equal weights, so tabWidth only places the
        // indicator and width should match the row.
        tabWidth = titles.length == 0 ? 0 : width / titles.length;
        for (int i = 0; i < titles.length; i++) {
            // Dividers go between titles, never before the first, and take 1 px each from the
            // weighted titles.
            if (showVerticalLine && i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                LayoutParams lp = new LayoutParams(1, dp(20));
                lp.gravity = Gravity.CENTER_VERTICAL;
                tabRow.addView(line, lp);
            }
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(COLOR_NORMAL);
            final int index = i;
            tab.setOnClickListener(v -> {
                // The tab is recoloured and the indicator moved before the listener hears of it.
                setCheckedItem(index);
                if (listener != null) {
                    listener.onTabCheckedChange(index);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.width = bottomLineAllSize ? tabWidth : tabWidth / 2;
        bottomLine.setLayoutParams(lp);
        // Puts the indicator under the first title; no title is coloured as checked until
        // setCheckedItem.
        scrollTo(0, 0f);
    }

    public void setCheckedItem(int position) {
        int index = 0;
        // Counts only TextViews so dividers do not shift the indexes; an out-of-range position
        // leaves every title in the normal colour.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            View child = tabRow.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(index == position ? COLOR_CHECKED : COLOR_NORMAL);
                index++;
            }
        }
        scrollTo(position, 0f);
    }

    /** 页面滑动时移动指示线：position 页再偏移 offset（0～1） */
    public void scrollTo(int position, float offset) {
        // E.g. tabWidth 270, page 1 and offset 0.5 give 405; a half-width line adds 67.5 to sit
        // centred under its title.
        float left = (position + offset) * tabWidth;
        if (!bottomLineAllSize) {
            left += tabWidth / 4f;
        }
        bottomLine.setTranslationX(left);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 2 dp at density 1.75 is 3.5, plus 0.5 gives 4.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
