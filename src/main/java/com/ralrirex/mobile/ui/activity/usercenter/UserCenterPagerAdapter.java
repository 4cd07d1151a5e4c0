/*
 * Feeds the user center ViewPager by asking a FragmentProvider for the page count and for the
 * fragment at each position, so page data lives in the provider rather than here.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrirex.mobile.ui.callback.FragmentProvider;

public class UserCenterPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentProvider callback;


    public UserCenterPagerAdapter(FragmentManager pFragmentManager, FragmentProvider callback) {
        super(pFragmentManager);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return callback.getCount();
    }

    @Override
    public Fragment getItem(int position) {

        // No caching here: each call asks the provider, which for UserCenterActivity returns the
        // same fragment instance from its list.
        return callback.getFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        /**
         * 重写此方法让PagerAdapter数据改变后，仍然调用instantiateItem(ViewGroup container, int
         * position)方法
         */
        return PagerAdapter.POSITION_NONE;
    }
}
