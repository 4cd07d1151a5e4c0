/*
 * Lets an account that has no phone bind one: the user types a number, requests a verification
 * code and submits both. Clicks go to a BindPhonePresenterImpl, which checks input, posts the
 * requests and calls back here to show loading, toasts, the code countdown or success. On success
 * the page pops itself, which triggers AccountFragment's back-stack refresh.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class BindPhoneFragment extends Fragment implements View.OnClickListener, BindPhoneView{
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button bindButton;
    private ImageView closeIcon;
    private BindPhonePresenter presenter;
    private Dialog loadingDialog;
    private TextView nextTimeView;

    /**
     * Kept for the system to recreate the fragment; such an instance gets its presenter in
     * onCreateView.
     */
    public BindPhoneFragment() { }

    public static BindPhoneFragment newInstance() {

        BindPhoneFragment fragment = new BindPhoneFragment();

        // Registers itself through setPresenter; no other reference to it is kept here.
        new BindPhonePresenterImpl(fragment);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_bindphone"), null);
        rootView.setClickable(true);
        initViews(rootView);
        if (presenter == null) {
            new BindPhonePresenterImpl(this); // rebuilt by the system through the empty constructor
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter shows the notice and any stored number, but both of those callbacks do
            // nothing on this page.
            presenter.onCallback();
        }
    }

    private void initViews(View rootView) {
        phoneEdit = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        codeEdit = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        getCodeButton = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeButton.setOnClickListener(this);
        bindButton = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindButton.setOnClickListener(this);
        nextTimeView = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        nextTimeView.setOnClickListener(this);
        closeIcon = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCodeCountdown() {
        // A new countdown starts on the code button each time a code request succeeds.
        new CountDownTimerButton(getCodeButton).start();
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_verification_code_must_be_filled")));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showLoading() {
        if (getActivity() == null){
            return;
        }
        // Built once and reused for later requests.
        if (loadingDialog == null){
            loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(),"tfz_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was ever created or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showBindSucc() {
        if (getActivity() != null){
            // Pops this page so the account page resumes and shows the new binding.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showBindPhone(String phone) {

    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The presenter checks the typed number; an empty one is toasted only when no phone is
            // bound yet.
            presenter.requestBindCode(phoneEdit.getText().toString());
        } else if (v == closeIcon || v == nextTimeView) {
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        } else if (v == bindButton){
            // Empty phone and empty code are both rejected in the presenter before any request is
            // sent.
            presenter.bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }
}
