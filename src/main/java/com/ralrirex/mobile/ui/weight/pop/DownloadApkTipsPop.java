/*
 * Asks whether to download an update. It shows a tips message, an update button and a cancel
 * button that can be hidden. When the tips string is null or empty, a default localized message is
 * shown instead. Either button first calls the matching listener method, if a listener was given,
 * and then dismisses the popup if it is showing. Key events, including back, are consumed and
 * outside touches are ignored, so the popup closes only through the buttons.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;

public class DownloadApkTipsPop extends BasePopupWindow{
    private TextView contentTv;
    private TextView updateNowTv;
    private TextView cancelTv;
    public DownloadApkTipsPop(Activity activity, String tips, boolean showCancel, final DownloadApktipsListener downloadApktipsListener) {
        super(activity);
        contentTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(activity,"update_content_tv"));
        updateNowTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(activity,"update_now_tv"));
        cancelTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(activity,"cancel_tv"));
        // GONE also removes the button's space, leaving the update button as the only choice.
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        contentTv.setText(TextUtils.isEmpty(tips) ? activity.getResources().getString(ResUtil.getStringId(activity,"tfz_str_update_tips")) : tips);
        // Outside touches don't dismiss the popup, and the popup window takes no focus.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        //阻止键盘
        mPopupWindow.setFocusable(false);
        //阻止事件的分发
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Consuming every key event, back included, means only the buttons close the popup.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // One listener serves both buttons and tells them apart by identity.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == updateNowTv){
                    if (downloadApktipsListener != null){
                        downloadApktipsListener.update();
                    }
                }else if(view == cancelTv){
                    if (downloadApktipsListener != null){
                        downloadApktipsListener.cancel();
                    }
                }
                // The popup is dismissed after the callback, so the listener runs while the popup
                // is still showing.
                if (getPopupWindow() != null && getPopupWindow().isShowing()){
                    getPopupWindow().dismiss();
                }
            }
        };
        // Only these two views get the listener.
        setViewClickListener(mClickListener,updateNowTv,cancelTv);
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(TfzSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(),"tfz_pop_download_apk_tips"), null);
    }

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

    /**
     * update and cancel match the two buttons, and each is called at most once per click before
     * the popup closes.
     */
    public interface DownloadApktipsListener{
        void update();
        void cancel();
    }
}
