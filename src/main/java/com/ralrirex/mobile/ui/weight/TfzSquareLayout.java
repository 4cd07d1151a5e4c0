/*
 * Relative layout measured as a square of five base units per side, where the unit comes from the
 * display metrics rather than from the parent. init() stores the orientation and display size, and
 * both are read again whenever the screen state changes.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 按屏幕尺寸确定大小的正方形布局
 *
 */
public class TfzSquareLayout extends RelativeLayout {

    int mSWidth = 1080;
    int mSHeight = 1920;
    int mScreenOrientation = 0;


    public TfzSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mScreenOrientation = getResources().getConfiguration().orientation;
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        mSWidth = dm.widthPixels;
        mSHeight = dm.heightPixels;
    }

    /**
     * In landscape the unit is a sixth of the height, otherwise a sixth of the width, and 180 if
     * that is zero. Example: a portrait display 1080 wide gives a unit of 180, so a 900 x 900
     * square.
     */
    private int getBaseSize() {
        int baseSize;
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            baseSize = mSHeight / 6;
        } else {
            baseSize = mSWidth / 6;
        }
        return baseSize == 0 ? 180 : baseSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent-derived size is recorded first; super.onMeasure then overrides it with the
        // forced square size and measures the children against it.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int base = getBaseSize();
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(base * 5, MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(base * 5, MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * 屏幕状态变化时回调
     *
     * @param screenState 屏幕状态
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // The next measure pass uses the orientation and display size read here.
        init();
    }

}
