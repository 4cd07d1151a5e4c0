/*
 * Full-screen popup that acts as the view of a bind-phone presenter. It reads a phone number and a
 * verification code and passes button clicks to the presenter. The presenter calls back into the
 * view methods for loading, toasts, the code countdown and success. The constructor creates the
 * presenter implementation with this view, but the presenter field is filled only through
 * setPresenter. The newest instance is kept in a static field, which is cleared by showBindSucc;
 * both a successful bind and the close or "next time" controls go through showBindSucc.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhonePresenter;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhoneView;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhonePresenterImpl;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class TfzBindPhonePop extends BasePopupWindow implements BindPhoneView,View.OnClickListener {
    /**
     * Null until setPresenter is called, and onClick uses it without a check.
     */
    private BindPhonePresenter presenter;
    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private TextView nextTimeTv;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    /**
     * Loading dialog, created on first showLoading and reused after that.
     */
    private Dialog dialog;
    /**
     * Holds the most recently built popup until showBindSucc clears it.
     */
    public static TfzBindPhonePop tfzBindPhonePop;
    public TfzBindPhonePop(Activity activity){
        super(activity,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // The new object is not kept here and reaches this view only if setPresenter is called.
        new BindPhonePresenterImpl(this);
        init();
        // Published only after init, so anyone reading the static field sees the widgets already
        // looked up.
        tfzBindPhonePop = this;
    }
    private void init(){

        phoneEt = (EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"phone_et"));
        codeEt = (EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"code_et"));
        getcodeBtn = (Button)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        nextTimeTv = (TextView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        bindPhoneBtn = (Button)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        closeIv = (ImageView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"close_iv"));
        closeIv.setOnClickListener(this);

    }
    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {
        // Safe to call when no loading was shown, since dialog is then null.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(),msg);
    }

    @Override
    public void showLoading() {
        // Returns without a dialog when there is no context.
        if (getContext() == null){
            return;
        }
        if(dialog==null){
            dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void showCodeCountdown() {
        // Each call starts a new countdown on the get-code button.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showBindPhone(String phone) {

    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getContext(),getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_verification_code_must_be_filled")));
    }

    @Override
    public void showBindSucc() {
        // Dismisses first, then drops the static reference so the closed popup is no longer
        // reachable through it.
        dismiss();
        tfzBindPhonePop = null;
    }

    @Override
    public void showNotice(String string) {

    }

    @Override
    public void onClick(View view) {
        if (getcodeBtn == view){
            // The typed text is passed without trimming or checks here.
            presenter.requestBindCode(phoneEt.getText().toString());
        }else if(closeIv == view || nextTimeTv == view){
            // Close and "next time" share the success path: the popup dismisses and the static
            // reference is cleared.
            showBindSucc();
        }else if(bindPhoneBtn == view){
            // Sends both fields as typed, and checking them is left to the presenter.
            presenter.bindPhone(phoneEt.getText().toString(),codeEt.getText().toString());
        }
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(),"tfz_pop_bindphone"),null);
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

}
