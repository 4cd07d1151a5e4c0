/*
 * Counts down one minute on a Button, showing the remaining whole seconds with a localized unit
 * each second, then re-enables the button. The Button constructors disable the button immediately,
 * but start() from CountDownTimer must still be called to begin. onFinish sets the text to the
 * supplied msg or, when that is empty, a string resource.
 */
package com.ralrirex.mobile.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时Button封装类
 *
 */
public class CountDownTimerButton extends CountDownTimer {
    public Button button;
    private String unit;
    private String msg;
    /**
     * Set true by onFinish; otherwise changed only through setBtnEnable.
     */
    private boolean btnEnable;

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    /**
     * 倒计时60秒，每秒回调一次
     */
    public CountDownTimerButton(Button button) {
        super(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1));
        this.button = button;
        this.button.setEnabled(false);
        unit = TfzSDK.getInstance().getContext().getString(ResUtil
                .getStringId(TfzSDK.getInstance().getContext(), "tfz_str_second"));
    }

    public CountDownTimerButton(Button button, String msg) {
        super(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1));
        this.button = button;
        this.msg = msg;
        this.button.setEnabled(false);
        unit = TfzSDK.getInstance().getContext().getString(ResUtil
                .getStringId(TfzSDK.getInstance().getContext(), "tfz_str_second"));
    }

    /**
     * Sets neither button nor unit, but onTick and onFinish use both.
     */
    public CountDownTimerButton(long MillisInFuture, long countDownInterval) {
        super(MillisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable = true;
        if (!TextUtils.isEmpty(msg)) {
            button.setText(msg);
        } else {
            button.setText(TfzSDK.getInstance().getContext().getString((ResUtil
                    .getStringId(TfzSDK.getInstance().getContext(), "tfz_str_login_get_code"))));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 45300 ms left shows 45 followed by the unit, because integer division drops the
        // fraction.
        button.setText(millisUntilFinished / 1000 + unit);
    }
}
