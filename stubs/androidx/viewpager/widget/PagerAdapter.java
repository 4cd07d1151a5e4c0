// Stand-in for the androidx.viewpager library class PagerAdapter: not the library; a small replacement
// written from the project's callers. The pages a ViewPager (stand-in) asks for.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the androidx class, has no notifyDataSetChanged or observer registration.
 */
public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    /** Creates the page for position inside container; returns the key object of the page. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Called once the pager has asked for all instantiate/destroy calls of one update. */
    public void finishUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
