/*
 * EditText with a clear icon in the right compound-drawable slot, shown only while the field has
 * focus and text. init loads the icon and registers the view as its own focus and text listener.
 * onFocusChange and onTextChanged toggle the icon through setClearIconVisible. onTouchEvent treats
 * a finger lift inside the icon's horizontal band as a tap, which notifies the optional listener
 * and empties the text.
 */
package com.ralrirex.mobile.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrirex.mobile.utils.ResUtil;

/**
 * 带删除按钮的 EditText
 *
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;

    /**
     * Copy of the last focus state, so text changes toggle the icon only while focused.
     */
    private boolean hasFoucs;

    /**
     * Optional; receives the view id before the text is cleared.
     */
    private OnClearContentLinstener linstener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources()
                    .getDrawable(ResUtil.getDrawableId(getContext(), "tfz_ic_clear_content"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The live right drawable is non-null only while the icon is visible, so taps
                // count only then.
                if (getCompoundDrawables()[2] != null) {

                    // Example: width 600, total right padding 80 and right padding 16 mean a lift
                    // with x between 520 and 584 clears the field; y is not checked.
                    boolean touchable = event.getX() > (getWidth()
                            - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

                    if (touchable) {
                        // The listener runs before setText, so it still sees the old text;
                        // setText("") then triggers onTextChanged, which hides the icon.
                        if (linstener != null) {
                            linstener.clear(getId());
                        }
                        this.setText("");

                    }
                }
                break;
        }

        // The event is always passed on to EditText, whether or not the icon was hit.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setClearContentLinstener(OnClearContentLinstener linstener) {
        this.linstener = linstener;
    }

    public interface OnClearContentLinstener {
        void clear(int EditTextId);
    }

}
