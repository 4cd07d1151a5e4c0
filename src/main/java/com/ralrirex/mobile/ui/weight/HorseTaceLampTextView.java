/*
 * TextView that draws its own text as a scrolling marquee. setText gives TextView an empty string
 * and keeps the real text in mtext with its measured width, so only onDraw paints it. Each onDraw
 * picks one of three modes. Text wider than the view scrolls. With isNeedMove set, two copies one
 * view width apart scroll. Otherwise the text is drawn still. While scrolling, mX drops by one
 * pixel per frame and the next frame is scheduled, with a one-second pause whenever a cycle
 * restarts.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;


public class HorseTaceLampTextView extends TextView {

    private Context mContext;
    /**
     * Numerator of the frame delay; it is divided by a distance in pixels.
     */
    private int mDuration;
    private int mX ;		//文字的开始位置
    private float mTextWidth;
    private boolean isMove = true;
    /**
     * True at the start of a cycle; it triggers the one-second pause before scrolling resumes.
     */
    private boolean end = true;
    private Paint mPaint;
    private float mPaddingLeft;
    private String mtext;
    /**
     * View width captured in onMeasure; used as the offset of the second copy in the isNeedMove
     * mode.
     */
    private float width;
    private boolean isNeedMove = false; //是否在文本长度小于控件宽度时滚动
    public HorseTaceLampTextView(Context context) {
        this(context, null);
    }
    public HorseTaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        // 移动的速度
        mDuration = 50;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // Size and color are copied from the TextView once, when the view is created.
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getCurrentTextColor());


    }

    public String getScrollViewText() {
        return mtext;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect parentRect = new Rect();
        if (!TextUtils.isEmpty(mtext)){
            // The text bounds give the glyph height for the baseline: (view height + text height)
            // / 2, minus half the descent.
            mPaint.getTextBounds(mtext, 0, mtext.length(), parentRect);
            // 当文本宽度小于父容器宽度时，不需要滚动
            isMove =  mTextWidth >= getMeasuredWidth();
            if (isMove) {
                // 当绘制的横坐标超出文本宽度时，从头再画。
                if (Math.abs(mX) >= mTextWidth - getMeasuredWidth()) {
                    end = true;
                    //校正参数，把第一次开始滚动前的横坐标还原
                    mX = 0;
                }
                // parentRect.height() 可以测到文本的高度
                canvas.drawText(mtext, mX,
                        (getMeasuredHeight() + parentRect.height()) / 2 - mPaint.descent() / 2,
                        mPaint);
            } else if (isNeedMove){
                // 当绘制的横坐标超出控件宽度时，从头再画。
                if (Math.abs(mX) >= getMeasuredWidth()) {
                    end = true;
                    //校正参数，把第一次开始滚动前的横坐标还原
                    mX = 0;
                }
                // The second copy sits one view width to the right, so it fills the gap as the
                // first moves left; both jump back once mX reaches minus the view width.
                canvas.drawText(mtext, mX,
                        (getMeasuredHeight() + parentRect.height()) / 2 - mPaint.descent() / 2,
                        mPaint);
                canvas.drawText(mtext, mX + width,
                        (getMeasuredHeight() + parentRect.height()) / 2 - mPaint.descent() / 2,
                        mPaint);
            }else {
                //居中对齐时文本内容文字居中显示
                mPaddingLeft =  (getMeasuredWidth() - mTextWidth) / 2;
                // Only an exact Gravity.CENTER centers the text; any other gravity draws it at mX.
                if (getGravity() == Gravity.CENTER){
                    canvas.drawText(mtext, (getMeasuredWidth() - mTextWidth) / 2,
                            (getMeasuredHeight() + parentRect.height()) / 2 - mPaint.descent() / 2,
                            mPaint);
                }else {
                    canvas.drawText(mtext, mX,
                            (getMeasuredHeight() + parentRect.height()) / 2 - mPaint.descent() / 2, mPaint);
                }
            }
        }
        // mX keeps decreasing after every scrolling frame.
        if (isMove  || isNeedMove) {
            // 绘制结束后，修改mX
            mX-- ;
            // 每次滚动一个单位
            if (end) {
                // Example for the delay: 50 / 900 is about 0.055, and the long cast makes it 0 ms.
                // The int division 50 / width is also 0 for any width over 50 px.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        end = false;
                        //每次刷新的延迟等于移动时间除以总距离
                        postInvalidateDelayed((long)(isNeedMove ? mDuration / getMeasuredWidth() : mDuration / mTextWidth));
                    }
                }, 1000);
            }else {
                //每次刷新的延迟等于移动时间除以总距离
                postInvalidateDelayed((long)(isNeedMove ? mDuration / getMeasuredWidth() : mDuration / mTextWidth));
            }
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for the second-copy offset used in onDraw.
        width = getMeasuredWidth();
    }

    public void setNeedMove(boolean isNeedMove){
        this.isNeedMove = isNeedMove;
    }
    /**
     * Empty or null text is ignored, and the previous text stays.
     */
    public void setScrollViewText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mtext = text;
        mTextWidth = mPaint.measureText(text);
        invalidate();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // TextView itself holds an empty string, so its own drawing does not overlap what onDraw
        // paints.
        super.setText("", type);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mtext = text.toString();
        if (mPaint == null) {
            init(getContext(), null); // TextView's constructor sets the layout's text before ours runs
        }
        mTextWidth = mPaint.measureText(mtext);
        invalidate();
    }

}
