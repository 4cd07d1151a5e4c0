/*
 * Abstract popup base that wraps a CommonBasePopupWindow around the view a subclass supplies. The
 * constructor calls the subclass hooks for the content view, the animated view and an optional
 * dismiss view before the popup exists, so those hooks cannot use the popup or fields the subclass
 * sets in its own constructor. Each show method displays the popup and then plays the show
 * animation on the animated view, or on the content view when there is none.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    protected CommonBasePopupWindow mPopupWindow;
    private View mPopupView;
    private View mAnimaView;
    private Activity mContext;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // Called from the superclass constructor, so subclass fields are not yet initialised here.
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        View dismissView = getClickToDismissView();
        // With a null dismiss view, no view closes the popup on tap.
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mPopupWindow = new CommonBasePopupWindow(mPopupView, width, height);
        // A background drawable lets the popup handle outside touches and back; transparent keeps
        // the content's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup receives the back key and keyboard input.
        mPopupWindow.setFocusable(true);
        // 0 turns off the window animation; the view animation in startShowAnimation is used
        // instead.
        mPopupWindow.setAnimationStyle(0);
    }

    public abstract View onCreatePopupView();

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View initAnimaView();

    public Activity getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void showPopupWindow() {
        // Shows the popup centred over the activity's content view.
        showPopupWindow(mContext.findViewById(android.R.id.content));
    }

    public void showPopupWindow(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Asked for on every show, so a subclass may return a new animation or null each time.
        Animation animation = initShowAnimation();
        if (animation != null) {
            (mAnimaView != null ? mAnimaView : mPopupView).startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    // Goes through CommonBasePopupWindow so an intercepted pop stays open
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    // Back (and dismiss) is intercepted while disabled; CommonBasePopupWindow calls its listener instead
    public void setBackPressEnable(boolean enable) {
        // The flag is inverted: enable true clears the intercept and false sets it.
        mPopupWindow.setIntercept(!enable);
    }

    /**
     * Gives every listed view the same listener; a null entry in the array throws.
     */
    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
