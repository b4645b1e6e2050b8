/*
 * Serves pages to a ViewPager from a caller-supplied list of TaxiFragment instances, one page per
 * element in list order.
 */
package net.renvidor.android.view.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import net.renvidor.android.view.extend.taxi.TaxiFragment;

public class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private ArrayList<TaxiFragment> mTaxiFragmentList = null;


    public TabPagerAdapter(FragmentManager fm, ArrayList<TaxiFragment> taxiFragmentList) {
        super(fm);
        // The list is kept by reference; a null list makes getItem and getCount throw.
        mTaxiFragmentList = taxiFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mTaxiFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mTaxiFragmentList.size();
    }

    @Override
    public int getPageIconResId(int position) {
        // Returns 0 for every position, so no tab gets an icon resource.
        return 0;
    }
}
