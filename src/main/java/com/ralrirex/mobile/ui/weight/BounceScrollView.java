package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller around the user-center tab indicator; over-scroll glows at the ends
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrolledTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
