/*
 * Supplies the three tab pages of the main screen and their titles. getItem maps positions 0, 1
 * and 2 to the pending, accepted and finished request fragments. getPageTitle looks up the string
 * resource at the same index, and getCount is the length of the title array, so titles and pages
 * must stay in the same order.
 */
package cysara.web.komandaadmin.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cysara.web.komandaadmin.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index order must match the cases in getItem: 0 pending, 1 accepted, 2 finished.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3
    };
    /**
     * Needed only to resolve the title string resources.
     */
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                // Each call creates a new fragment; FragmentPagerAdapter calls getItem only when
                // the page's fragment is not already held by the FragmentManager.
                return PendingRequestsFragment.newInstance();
            case 1:
                return AcceptedRequestsFragment.newInstance();
            case 2:
                return FinishedRequestsFragment.newInstance();
        }
        // Fallback for positions outside 0–2. With getCount at 3 the pager never asks for one.
        return FinishedRequestsFragment.newInstance();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0–2 would throw
        // ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // One page per tab title.
        return TAB_TITLES.length;
    }
}
