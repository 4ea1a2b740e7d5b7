package cysara.web.komandaadmin.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cysara.web.komandaadmin.fragments.AllowedUsersFragment;
import cysara.web.komandaadmin.fragments.BannedUsersFragment;

/**
 * The two pages of the users screen: allowed users, then banned users.
 */
public class UserSectionAdapter extends FragmentPagerAdapter {

    public UserSectionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return AllowedUsersFragment.newInstance();
        return BannedUsersFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
