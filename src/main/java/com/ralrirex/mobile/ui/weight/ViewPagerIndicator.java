/*
 * Row of tab labels bound to a ViewPager, with a line drawn under the row that follows the page
 * scroll. Tabs come either from XML children, resized in onFinishInflate, or from
 * setTabItemTitles, and each is layoutWidth / mTabVisibleCount wide. setViewPager hooks the
 * pager's events: scrolling moves the line and may scroll this row or a BounceScrollView,
 * selection recolours the labels, and every event is passed on to an optional PageChangeListener.
 * setVisibleTabCount must be called before the tabs are created or sized for their widths to
 * follow it.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ToolUtil;

import java.util.List;

/**
 * ViewPager 的标签指示器，标签下方画一条随页面滚动的横线
 */
public class ViewPagerIndicator extends LinearLayout {

    private Paint mPaint;
    private List<String> mTabTitles;

    /**
     * Offset that centres the line in the first tab; set in onSizeChanged.
     */
    private int mInitTranslationX;

    /**
     * Extra shift of the line, (position + offset) * tabWidth, updated as the pager scrolls.
     */
    private float mTranslationX;
    /**
     * Span of the line before startX is trimmed from each of its ends.
     */
    private int mTriangleWidth;
    private int startX;
    private static final float RADIO = 1 / 12f;

    /**
     * Each tab width is layoutWidth divided by this, so a value of 0 would make that division
     * throw.
     */
    private int mTabVisibleCount = 4;

    private int COLOR_TEXT_NORMAL = Color.parseColor("#9f9f9f");

    private int COLOR_TEXT_HIGHLIGHT_COLOR = Color.parseColor("#E98D36");

    /**
     * Size in sp; an XML textSize attribute is read as a plain integer, with -1 as its default.
     */
    private float textSize = 14;
    private int COLOR_INDICATOR = Color.parseColor("#ffFA9C38");

    /**
     * Assigned in setViewPager; tab clicks call setCurrentItem on it, so the pager must be bound
     * before any tab is clicked.
     */
    public ViewPager mViewPager;
    private PageChangeListener onPageChangeListener;
    private int layoutWidth;

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Colour attributes go through Color.parseColor, so they must be literal colour strings
        // such as #RRGGBB rather than resource references.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                switch (name) {
                    case "textSize":
                        textSize = attrs.getAttributeIntValue(i, -1);
                        break;
                    case "colorTextNormal":
                        COLOR_TEXT_NORMAL = Color.parseColor(attrs.getAttributeValue(i));
                        break;
                    case "colorTextHighlightColor":
                        COLOR_TEXT_HIGHLIGHT_COLOR = Color.parseColor(attrs.getAttributeValue(i));
                        break;
                    case "colorIndicator":
                        COLOR_INDICATOR = Color.parseColor(attrs.getAttributeValue(i));
                        break;
                }
            }
        }
        LogUtil.i("ViewPagerIndicator" +
                " COLOR_TEXT_NORMAL" + COLOR_TEXT_NORMAL + "  \n"
                + "COLOR_TEXT_HIGHLIGHT_COLOR" + COLOR_TEXT_HIGHLIGHT_COLOR + "  \n"
                + "textSize" + textSize);
        // Copies the static width from the latest TfzBaseLayout setup, e.g. 945 on a 1080-wide
        // portrait screen; later screen changes do not update it.
        layoutWidth = TfzBaseLayout.getLayoutWidth();
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(COLOR_INDICATOR);
        mPaint.setStrokeWidth(ToolUtil.dp2px(context, 4));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(new CornerPathEffect(3));

    }

    /**
     * 绘制指示器
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // 画笔平移到正确的位置
        canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
        canvas.drawLine(startX, 0, mTriangleWidth - startX, 0, mPaint);
        canvas.restore();
        // The line is drawn before the children, so labels paint over it where they overlap.
        super.dispatchDraw(canvas);
    }

    /**
     * 高亮文本
     *
     * @param pos
     */
    public void highLightTextView(int pos) {
        // Colours only this one tab, leaving the others as they are; a position past the last
        // child gives null, which the instanceof check skips.
        View view = getChildAt(pos);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(COLOR_TEXT_HIGHLIGHT_COLOR);
        }

    }

    /**
     * 重置文本颜色
     */
    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(COLOR_TEXT_NORMAL);
            }
        }

    }

    /**
     * 设置可见的tab数量
     *
     * @param mTabVisibleCount
     */
    public void setVisibleTabCount(int mTabVisibleCount) {
        this.mTabVisibleCount = mTabVisibleCount;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once the XML children are attached: each gets a fixed tab width and weight 0 so
        // that weights cannot stretch it, and then gets its click handler.
        int cCount = getChildCount();
        if (cCount == 0)
            return;

        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view
                    .getLayoutParams();
            lp.weight = 0;
            //tab -width
            lp.width = layoutWidth / mTabVisibleCount;

            view.setLayoutParams(lp);
        }
        setItemClickEvent();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int tabWidth = layoutWidth / mTabVisibleCount;
        // mTriangleWidth uses the startX left from before this call, since startX is only updated
        // below. Example: layoutWidth 945 and 4 tabs give tabWidth 236; with startX still 0,
        // mTriangleWidth is 236 and mInitTranslationX is 0. startX then becomes (int)(315 * 1/12f)
        // = 26, so the line runs from x 26 to 210.
        mTriangleWidth = (int) (tabWidth - startX);
        mInitTranslationX = tabWidth / 2 - mTriangleWidth / 2;
        startX = (int) (layoutWidth / 3 * RADIO);
    }

    /**
     * 随viewpager滚动指示器
     *
     * @param position
     * @param offset
     */
    public void scroll(BounceScrollView scrollView, int position, float offset) {

        /**
         * <pre>
         *  0-1:position=0 ;1-0:postion=0;
         * </pre>
         */
        int tabWidth = layoutWidth / mTabVisibleCount;
        // Example: with tabWidth 236, position 1 and offset 0.5, mTranslationX is 354, halfway
        // between tabs 1 and 2.
        mTranslationX = (position + offset) * tabWidth;
        if (offset > 0) {
            // With the default count of 4 this test holds for every position, so only the tab
            // count decides whether the row scrolls.
            if (position >= mTabVisibleCount - 4) {
                if (getChildCount() > mTabVisibleCount) {
                    if (mTabVisibleCount != 1) {
                        // With more than one visible tab the BounceScrollView is scrolled by the
                        // same pixel amount as the line; with one visible tab this layout scrolls
                        // its own content instead. Both paths return early, skipping the call
                        // below.
                        scrollView.setScrolledTo(position * tabWidth + (int) (tabWidth * offset), 0);
                        invalidate();
                        return;
                    }
                    this.scrollTo(position * tabWidth + (int) (tabWidth * offset), 0);
                    invalidate();
                    return;
                }
            }
        }
        // Reached only when no row scroll happened above; any forward drag from page 1 onward then
        // passes the scroll view's max scroll amount to setScrolledTo.
        if (offset > 0 && position >= 1) {
            scrollView.setScrolledTo(0, scrollView.getMaxScrollAmount());
        }
        // Redraws so that dispatchDraw places the line at the new mTranslationX.
        invalidate();

    }

    public void setItemClickEvent() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            // The loop index is copied into a final local so that each listener keeps its own
            // tab's page index; any earlier click listener on that tab is replaced.
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }

    }

    /**
     * 设置标题
     *
     * @param datas
     */
    public void setTabItemTitles(List<String> datas) {
        // A null or empty list is stored but leaves the current tabs in place; otherwise all
        // children are replaced by new labels.
        this.mTabTitles = datas;
        // viewPager at least hava 1 item
        if (mTabTitles != null && mTabTitles.size() > 0) {
            this.removeAllViews();
            for (String title : mTabTitles) {
                // create TextView width = layoutWidth/mTabVisibleCount;
                addView(generateTextView(title));
            }
            setItemClickEvent();
        }
    }

    /**
     * 绑定ViewPager，并同步指示器与页面
     */
    public void setViewPager(ViewPager mViewPager, final BounceScrollView scrollView, int pos) {
        this.mViewPager = mViewPager;
        // A listener is added, never replaced, so calling setViewPager again stacks one more
        // listener on the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrollStateChanged(state);
            }

            /**
             * <p>
             * position : radio of current view,from 0-n;
             * </p>
             *
             * 当position=0时，positionOffset的值是从1-0，可以看做与上一个tab进行滚动了，然后进行切换position
             * ,此时的值是0
             */
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                /**
                 *
                 * <pre>
                 * 	0--1: int j = position=0;positionOffset=0-0.99;
                 * </pre>
                 */

                scroll(scrollView, position, positionOffset);
                // The external listener hears about the scroll only after the indicator has moved.
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Every label goes back to normal before the new one is highlighted, since
                // highLightTextView colours only one tab.
                resetTextViewColor();
                highLightTextView(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });
        // The tab is highlighted directly as well, rather than relying on setCurrentItem to report
        // a selection, which covers a pager already on pos.
        mViewPager.setCurrentItem(pos);
        // 高亮当前页的tab
        highLightTextView(pos);
    }

    /**
     * 创建tab文本
     *
     * @param title
     * @return
     */
    private TextView generateTextView(String title) {
        TextView tv = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT width is overridden with the fixed tab width, while the height keeps
        // filling the row.
        lp.width = layoutWidth / mTabVisibleCount;

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TEXT_NORMAL);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * The listener is optional; every forwarding call checks it for null first.
     */
    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

}
