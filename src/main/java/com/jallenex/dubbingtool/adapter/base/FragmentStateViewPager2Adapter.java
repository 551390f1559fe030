package com.jallenex.dubbingtool.adapter.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter over a list of ready-made fragments, each with a tab title.
 */
public class FragmentStateViewPager2Adapter extends FragmentStateAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public FragmentStateViewPager2Adapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    /**
     * Adds a page; call notifyDataSetChanged afterwards.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    /**
     * Returns the fragment added at this position (the same instance, not a new one).
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public void clear() {
        mFragments.clear();
        mTitles.clear();
    }
}
