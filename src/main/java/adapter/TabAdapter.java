/*
 * Builds a new fragment for each pager position and reports whatever tab count the caller passed
 * in. Position 0 gets StaffCategory_info_agian.StaffAboutFragment, position 1 gets
 * StaffReviewFragment, and every later position gets
 * StaffCategory_info_agian.StaffDocumetFragment.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragment.StaffReviewFragment;

import renrato.StaffCategory_info_agian;

/**
 * The staff detail screen's tabs, in the order they are added there: About, Reviews, Document.
 */
public class TabAdapter extends FragmentPagerAdapter {
    int tabCount;

    public TabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StaffCategory_info_agian.StaffAboutFragment();
            case 1:
                return new StaffReviewFragment();
            default:
                // Any position above 1 lands here, so a tabCount larger than 3 would show this
                // fragment again on each extra page.
                return new StaffCategory_info_agian.StaffDocumetFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
