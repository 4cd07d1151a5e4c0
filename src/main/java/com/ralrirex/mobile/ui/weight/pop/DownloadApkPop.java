/*
 * Shows a popup with a progress bar and a line of text giving the downloaded megabytes against the
 * total. setMax turns the total byte size into megabytes and resets the text to zero. setProgress
 * takes a 0–100 percentage, moves the bar and works out the downloaded megabytes from the stored
 * maximum. Call setMax first, or the text reads 0.00 of 0.00 whatever the percent.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;

import java.text.DecimalFormat;

/**
 * Describe: APK下载进度弹窗
 */

public class DownloadApkPop extends BasePopupWindow{
    private TextView updateScheduleTv;
    private ProgressBar updateSchedulePg;
    /**
     * Always two decimals, e.g. 0.5 becomes "0.50" and 50 becomes "50.00".
     */
    private DecimalFormat df =new DecimalFormat("0.00");
    /**
     * Total download size in megabytes, set by setMax and read by every text update.
     */
    private float maxValue;
    public DownloadApkPop(Activity activity){
        super(activity);
        updateScheduleTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(activity,"update_schedule_tv"));
        updateSchedulePg = (ProgressBar) getPopupWindowView().findViewById(ResUtil.getId(activity,"update_schedule_pg"));
        // Starts the text at zero before any size is known.
        updateScheduleTv.setText(String.format(getContext().getString(ResUtil.getStringId(getContext(),"tfz_str_download_progress")),0,0));

        // Outside touches don't close the popup, and the popup window itself takes no focus.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        //阻止键盘
        mPopupWindow.setFocusable(false);
        //阻止事件的分发
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Returning true consumes every key event that reaches the content view, including back,
        // so the user can't close the progress popup with keys.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
    private void setScheduleText(int percent) {
        final String max = df.format(maxValue);
        // Percent of the total in megabytes, e.g. percent 40 with maxValue 50.0 gives 20.00.
        String progress = df.format(percent*maxValue/100);
        final String downloadStr = String.format(getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_download_progress")), progress, "" + max);
        // Only the text update is posted to the activity's UI thread, so the TextView is touched
        // only there.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScheduleTv.setText(downloadStr);
            }
        });

    }
    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(TfzSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(),"tfz_pop_download_apk"), null);
    }

    /**
     * The three hooks below return null: no show animation, no click-to-dismiss view and no
     * animated view.
     */
    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void setMax(long maxLong) {
        // The cast comes before both divisions so fractions are kept, e.g. 52428800 bytes gives
        // 50.0 MB.
        maxValue = (float) maxLong / 1024 / 1024;
        setScheduleText(0);
    }

    public void setProgress(int percent) {
        // The bar takes the raw percent, while the text gets the megabyte figure derived from it.
        if (updateSchedulePg != null){
            updateSchedulePg.setProgress(percent);
        }
        setScheduleText(percent);
    }
}
