/*
 * Builds the change-password screen and forwards its input to a ChangePwdPresenter, which answers
 * through the ChangePwdView methods implemented here. newInstance creates the fragment and a
 * ChangePwdPresenterImpl together, and the presenter's constructor calls setPresenter back, so the
 * fragment holds the presenter before any view exists. onStart asks the presenter to read stored
 * state and toggle the old-password row. The confirm button hands the three field texts to
 * changePwd, and the presenter later drives the loading dialog, the toasts and, on success,
 * onPwdChanged. Both close controls go through the presenter and come back to closeFragment.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class ChangePwdFragment extends Fragment implements View.OnClickListener, ChangePwdView {

    /**
     * Set only through setPresenter, which the presenter's constructor calls during newInstance; a
     * fragment built another way keeps it null, and onStart then skips the callback.
     */
    private ChangePwdPresenter presenter;
    private LinearLayout oldPwdLayout;
    private View divider;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText newPwdAgainEt;
    private Button confirmButton;
    private ImageView closeIv;
    /**
     * Created on the first showLoading and reused afterwards, so repeated requests show the same
     * dialog instance.
     */
    private Dialog loadingDialog;
    private TextView nextTimeTv;

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment= new ChangePwdFragment();
        // The presenter is not stored here: its constructor registers itself via setPresenter, and
        // that call is what links the two.
        new ChangePwdPresenterImpl(fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at run time through ResUtil. It is inflated with a null
        // parent, so layout params from the container are not applied to the root.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_changepwd"), null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A clickable root consumes touches, so they do not fall through to views beneath this
        // fragment.
        view.setClickable(true);
        oldPwdLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        divider = view.findViewById(ResUtil.getId(getActivity(), "line1"));
        oldPwdEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newPwdEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        // Lookup is by name, so the "comfirm_btn" string must match the layout's id name exactly
        // as spelled.
        confirmButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmButton.setOnClickListener(this);
        closeIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        nextTimeTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen re-reads the stored flag and
        // re-applies the old-password visibility.
        if (presenter != null) {
            presenter.onCallback();
        }
    }

    @Override
    public void showLoading() {
        // The presenter may call this after the fragment has detached, when getActivity returns
        // null; in that case no dialog is created.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        try {
            // The isShowing check makes the call a no-op when nothing is shown. Exceptions from
            // dismissing a dialog whose window is gone are caught here.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception exception) {
        }
    }


    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    @Override
    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPwdMismatchToast() {
        // The message text is resolved by resource name and passed through showToast.
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_inconsistent_password")));
    }

    @Override
    public void showNewPwdEmptyToast() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showOldPwdEmptyToast() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_old_password_cannot_be_empty")));
    }

    @Override
    public void onPwdChanged() {
        // The order is: finish the host activity, then call logout, showFloatingButton and
        // openLoginPage on the SessionManager singleton.
        if (getActivity() != null) {
            getActivity().finish();
            SessionManager.getInstance().logout();
            SessionManager.getInstance().showFloatingButton();
            SessionManager.getInstance().openLoginPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The raw field text is passed without trimming. All validation happens in the
            // presenter: the old-password requirement, the empty checks and the match check.
            presenter.changePwd(oldPwdEt.getText().toString(), newPwdEt.getText().toString(),
                    newPwdAgainEt.getText().toString());
        } else if (v == closeIv) {
            // Both close controls go through the presenter, which only calls back closeFragment.
            presenter.closeFragment();
        } else if (nextTimeTv == v) {
            presenter.closeFragment();
        }

    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            // Closing is done as a back press, so the activity's own back handling decides what is
            // popped or finished.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setOldPwdVisible(boolean visible) {
        // The row and its divider line are toggled together; GONE also removes the space they take
        // in the layout.
        oldPwdLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
