/*
 * ViewPager whose swiping can be switched off and whose height can be made to fit its tallest
 * page. While isScroll is false, which is the default, touches are neither intercepted nor handed
 * to the pager's paging logic. With setMeasure(true), each measure pass fixes the pager's height
 * to the largest child height it has recorded.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    //是否可以左右滑动
    private boolean isScroll = false;
    private boolean isMeasure = false;
    /**
     * Holds the largest child height measured so far and is never reset, so the pager can grow but
     * never shrinks back when its pages get shorter.
     */
    int height = 0;


    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //执行拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            //不拦截触摸事件，交给子View处理
            return false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasure) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An UNSPECIFIED height lets each page report its natural height rather than one
                // limited by the pager.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) //采用最大的view的高度
                    height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        } else {
            // Consumes the touch without acting on it, so it neither pages the pager nor falls
            // through to views behind it.
            return true;
        }
    }
    public void setMeasure(boolean isMeasure) {
        this.isMeasure = isMeasure;
    }

    /**
     * 设置是否可以左右滑动
     *  true 可以  false不可以
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
