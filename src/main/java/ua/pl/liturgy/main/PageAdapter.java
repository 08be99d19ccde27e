/*
 * Collects fragments with their tab titles before the pager is given the adapter, then serves them
 * by position for page creation and tab labels.
 */
package ua.pl.liturgy.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main ViewPager: the fragments in the order added, titled by the strings given, from
 * which TabLayout makes its tabs.
 */
public class PageAdapter extends FragmentPagerAdapter {
    /**
     * The two lists run in parallel: index i in each belongs to the same page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appending to both lists together keeps them aligned, so getPageTitle(i) always names
     * getItem(i).
     */
    public void AddFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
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
        return titles.get(position);
    }
}
