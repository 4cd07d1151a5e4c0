/*
 * A PopupWindow whose dismiss() can be switched off: while interception is on, a dismiss request
 * goes to an InterceptListener instead of closing the popup.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.view.View;
import android.widget.PopupWindow;

public class CommonBasePopupWindow extends PopupWindow{

    /**
     * False by default, so dismiss() behaves as normal until setIntercept(true) is called.
     */
    private boolean isIntercept;

    private InterceptListener listener;


    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView,width,height);
    }

    // When intercepting, dismissal is replaced by a callback to the listener
    @Override
    public void dismiss() {
        if(isIntercept){
            if(listener != null){
                listener.onBack();
            }
        }else {
            super.dismiss();
        }

    }


    /**
     * To close the popup while it is intercepting, call setIntercept(false) before dismiss().
     */
    public void setIntercept(boolean intercept){
        isIntercept = intercept;
    }

    public void setInterceptListener(InterceptListener listener){
        this.listener = listener;
    }

    interface InterceptListener{
        void onBack();
    }


}
