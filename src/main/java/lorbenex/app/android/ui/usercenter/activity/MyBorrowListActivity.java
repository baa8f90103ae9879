/*
 * Builds a two-page ViewPager of RepaymentListFragment instances and keeps it in step with a
 * RadioGroup: swiping checks the matching radio button and checking a button moves the pager.
 * TYPES and TAB_IDS are parallel arrays indexed by page, so page 0 pairs type "1" with rbRepaying
 * and page 1 pairs type "2" with rbRepaid. Umeng page tracking brackets each visible span in
 * onResume and onPause.
 */
package lorbenex.app.android.ui.usercenter.activity;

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
import lorbenex.app.android.ui.usercenter.fragment.RepaymentListFragment;

/**
 * 我的借款: the user's borrowings in two tabs, 还款中 (borrow_type "1") and 已还清 (borrow_type
 * "2"), each a RepaymentListFragment of its type.
 */
public class MyBorrowListActivity extends BaseActivity {
    /**
     * Page count comes from TYPES.length; adding a type needs a matching entry in TAB_IDS and a
     * case in the checked-change mapping.
     */
    private static final String[] TYPES = {"1", "2"};
    private static final int[] TAB_IDS = {R.id.rbRepaying, R.id.rbRepaid};

    private TextView tvTop;
    private ImageView ivReturn;
    private RadioGroup rgTabs;
    private ViewPager viewPager;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_my_borrow_list);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvTop.setText("我的借款");
        ivReturn.setOnClickListener(v -> finish());
    }

    @Override
    public void InstanceAfter() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the fragment on screen is resumed; the
        // other page is created but held at the started state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return RepaymentListFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(TAB_IDS[position])).setChecked(true);
            }
        });
        // Any checked id other than rbRepaid maps to page 0; the two listeners call each other,
        // but each then selects what is already selected, so the round trip stops there.
        rgTabs.setOnCheckedChangeListener((group, checkedId) -> viewPager.setCurrentItem(checkedId == R.id.rbRepaid ? 1 : 0));
        ((RadioButton) findViewById(R.id.rbRepaying)).setChecked(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBorrowListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBorrowListActivity");
        MobclickAgent.onResume(this);
    }
}
