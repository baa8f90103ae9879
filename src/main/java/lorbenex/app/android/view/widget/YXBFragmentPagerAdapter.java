/*
 * Serves fragments from the given list by position and titles from the parallel array; both are
 * kept by reference, so they must stay the same length, because the count comes from the list
 * alone.
 */
package lorbenex.app.android.view.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import lorbenex.app.android.base.BaseFragment;

/** 分栏页面的适配器：每个分栏一个 Fragment，标题为分栏名 */
public class YXBFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragments;
    private final String[] titles;

    public YXBFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, String[] titles) {
        // With this behaviour only the page shown is resumed; neighbouring pages created ahead
        // stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
