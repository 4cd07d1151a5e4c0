/*
 * Grid view that asks for as much height as its rows need instead of the height its parent offers,
 * so a grid inside a scrolling parent shows every row rather than scrolling by itself.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is large enough never to cap the grid, yet still fits the size
        // bits of a measure spec.
        int expandSpec = MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 使用重新计算的大小重置该视图的大小。
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
