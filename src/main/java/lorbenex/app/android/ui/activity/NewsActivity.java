/*
 * Shows four notice lists in a swipeable pager that stays in step with a row of radio tabs, one
 * PaymentNoticeFragment per ntype in TYPES. TYPES and TAB_IDS are parallel arrays: index i is both
 * the pager page and the tab button. Swiping checks the matching tab, and checking a tab moves the
 * pager, so each control keeps the other in sync.
 */
package lorbenex.app.android.ui.activity;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.ui.fragment.PaymentNoticeFragment;

/**
 * 资讯: the notices of get_notice_new_list in one tab per type (全部, 回款公告, 还款公告, 平台动态 —
 * the last is the list the discover tab shows), each a PaymentNoticeFragment of its ntype; the
 * "page" extra picks the tab shown first. The search icon opens the news search.
 */
public class NewsActivity extends BaseActivity {
    /** ntype of each tab; "0" sends no type filter. */
    private static final String[] TYPES = {"0", "1", "2", "4"};
    /**
     * This array must keep the same length and order as TYPES; otherwise a page would check the
     * wrong tab or index past the array.
     */
    private static final int[] TAB_IDS = {R.id.rbAll, R.id.rbReturned, R.id.rbRepayment, R.id.rbDynamic};

    private TextView tvTop;
    private ImageView ivReturn, ivSearch;
    private RadioGroup rgTabs;
    private ViewPager viewPager;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_news);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvTop.setText("资讯");
        ivReturn.setOnClickListener(v -> finish());
        ivSearch.setOnClickListener(v -> startActivity(SearchNewsActivity.class));
    }

    @Override
    public void InstanceAfter() {
        // A limit of 4 keeps every page's fragment alive, since only three other pages ever need
        // holding off screen.
        viewPager.setOffscreenPageLimit(TYPES.length);
        // With this behavior only the visible page's fragment is resumed, and the others stay
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PaymentNoticeFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        // Checking the tab fires the group listener, which asks for the page already showing, so
        // the round trip ends there.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(TAB_IDS[position])).setChecked(true);
            }
        });
        rgTabs.setOnCheckedChangeListener((group, checkedId) -> {
            // A linear search maps the checked button id back to its index; for example,
            // R.id.rbRepayment gives 2 and shows the ntype "2" page.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) {
                    viewPager.setCurrentItem(i);
                }
            }
        });
        // A missing extra gives 0, and out-of-range values such as -1 or 4 are also reset to 0.
        int page = getIntent().getIntExtra("page", 0);
        if (page < 0 || page >= TYPES.length) {
            page = 0;
        }
        ((RadioButton) findViewById(TAB_IDS[page])).setChecked(true);
        // The pager is set directly because checking a button that is already checked fires no
        // change event, which would leave the pager unmoved.
        viewPager.setCurrentItem(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsActivity");
        MobclickAgent.onResume(this);
    }
}
