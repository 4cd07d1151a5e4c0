/*
 * Real-name verification form. newInstance builds the fragment together with a
 * RealNamePresenterImpl, whose constructor hands itself in through setPresenter. Each onStart asks
 * the presenter to load any stored name and ID number; if an ID is stored, the fields become
 * read-only and submit is hidden. Submit and close clicks go to the presenter, which answers
 * through the RealNameView methods. Both close and success end in the host activity's back
 * handling.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class RealNameFragment extends Fragment implements View.OnClickListener, RealNameView {

    private EditText realNameEt;
    private EditText idCardEt;
    private Button submitBtn;
    private ImageView closeIv;
    private RealNamePresenter presenter;
    private Dialog loadingDialog;

    private void bindViews(View v) {
        // A clickable root consumes touches so they do not reach views beneath the fragment.
        v.setClickable(true);

        realNameEt = v.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idCardEt = v.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitBtn = v.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        closeIv = v.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    public static RealNameFragment newInstance() {
        RealNameFragment realNameFragment = new RealNameFragment();
        // The presenter's constructor calls setPresenter on this fragment, so presenter is set
        // before the view exists.
        new RealNamePresenterImpl(realNameFragment);
        return realNameFragment;
    }

    @Override
    public void closeFragment() {
        // Delegates to the activity's back handling and does nothing when detached.
        if(getActivity() != null)
        getActivity().onBackPressed();
    }

    @Override
    public void dimissLoading() {
        if(loadingDialog != null &&  loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        if (submitBtn == v) {
            presenter.submit(realNameEt.getText().toString(), idCardEt.getText().toString());
        } else if (closeIv == v) {
            presenter.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent and the container unused; the FragmentManager adds the
        // returned view.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_realname"), null);

        bindViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the stored verification state.
        if(presenter != null){
            presenter.onCallback();
        }
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showLoading() {
        if(getActivity() ==null){
            return;
        }
        if(loadingDialog == null){
            // Created once with the loading text and reused.
            loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(),getString(ResUtil.getStringId(getActivity(),"tfz_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void showNameAndIdCard(String realName, String idCard, boolean hasVerify) {
        // Focus, cursor and touch focus are all turned off when verified and back on otherwise.
        realNameEt.setFocusable(!hasVerify);
        realNameEt.setCursorVisible(!hasVerify);
        realNameEt.setFocusableInTouchMode(!hasVerify);

        idCardEt.setFocusable(!hasVerify);
        idCardEt.setCursorVisible(!hasVerify);
        idCardEt.setFocusableInTouchMode(!hasVerify);

        if(hasVerify){
            // Stored values are shown through format strings; when not verified, the fields keep
            // their current text.
            realNameEt.setText(getString(ResUtil.getStringId(getActivity(),"tfz_str_real_name"), realName));
            idCardEt.setText(getString(ResUtil.getStringId(getActivity(),"tfz_str_id_card"), idCard));

            submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_please_enter_your_real_name")));
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showSuccess() {
        if(getActivity() != null)
        getActivity().onBackPressed();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void setPresenter(RealNamePresenter presenter) {
        this.presenter = presenter;
    }
}
