// Stand-in for the androidx.viewpager library class ViewPager: not the library; a small replacement
// written from the project's callers. Shows one page at a time (no swiping, pages change by
// setCurrentItem); keeps the pages within the offscreen limit of the current one created. Pages are
// created on a later turn of the main looper, never inside setAdapter/setCurrentItem.
package androidx.viewpager.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's ViewPager lays pages side by side and scrolls between them; this stub stacks every
 * page in the frame and hides all but the current one with GONE.
 */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable populate = this::populate;
    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        adapter = newAdapter;
        currentItem = 0;
        schedulePopulate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != currentItem) {
            currentItem = item;
            // This stub never calls onPageScrollStateChanged, which the library calls as it
            // settles on the new page.
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageSelected(item);
                l.onPageScrolled(item, 0f, 0);
            }
            showCurrent();
        }
        schedulePopulate();
    }

    public void setOffscreenPageLimit(int limit) {
        // The library raises any limit below 1 to 1; this stub keeps the value as given, so a
        // limit of 0 keeps only the current page and a negative limit keeps none.
        offscreenPageLimit = limit;
        schedulePopulate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    private void showIfCurrent(View child) {
        Object current = pages.get(currentItem);
        child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : GONE);
    }

    private void schedulePopulate() {
        handler.removeCallbacks(populate);
        handler.post(populate);
    }

    /** Creates the pages within the offscreen limit of the current one and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position >= count || Math.abs(position - currentItem) > offscreenPageLimit) {
                adapter.destroyItem(this, position, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (int position = Math.max(0, currentItem - offscreenPageLimit); position <= last; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }
}
