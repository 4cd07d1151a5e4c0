/*
 * Asks the input method service to show the soft keyboard for a view, either at once or after a
 * delay through a Handler.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /**
     * 调用系统输入法
     *
     * @param editText 输入框
     */
    public static void showKeyboard(View editText) {

        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes this a request the system may decline, for example when the view
            // does not have focus.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * 延迟调用系统输入法
     *
     * @param editText editText
     */
    public static void showKeyboardDelayed(final View editText, long dleyTime) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showKeyboard(editText);
            }
        }, dleyTime);
    }
}
