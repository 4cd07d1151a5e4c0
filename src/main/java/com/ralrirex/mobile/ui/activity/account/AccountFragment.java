/*
 * Shows the signed-in account's name, bound phone and verification state, and sends taps to the
 * password, phone-binding and real-name pages or to a switch-account dialog. newInstance pairs it
 * with an AccountPresenterImpl, which registers itself through setPresenter. On each resume the
 * presenter reads saved preferences and calls showAccountInfo back. The phoneBound flag set there
 * decides which phone page openBindPhone opens. Sub-pages are shown through the host activity,
 * which must implement UserCenterCallback. When the back stack changes, the page in the content
 * frame is resumed again so its data is re-read.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrirex.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.ralrirex.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.ralrirex.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.ralrirex.mobile.ui.activity.realname.RealNameFragment;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterCallback;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;

public class AccountFragment extends Fragment implements AccountView, View.OnClickListener, FragmentManager.OnBackStackChangedListener{

    private TextView accountInfoText;
    private AccountPresenter presenter;

    /**
     * Host activity, cast in onAttach; every open* method shows its page through it.
     */
    private UserCenterCallback navigator;
    private TextView changePwdItem;
    private LinearLayout bindPhoneItem;
    private LinearLayout realNameItem;
    private TextView switchAccountItem;
    private TextView phoneBoundText;
    private TextView idVerifiedText;
    private TextView phoneBoundTitleText;
    /**
     * Copied from the last showAccountInfo call, and false until the first resume has loaded the
     * preferences.
     */
    private boolean phoneBound;

    /**
     * @param contentFrameId activity的根布局ID
     */
    public static AccountFragment newInstance(int contentFrameId) {

        Bundle bundle = new Bundle();
        bundle.putInt("rootLayoutId", contentFrameId);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(bundle);

        // The presenter is kept only through the setPresenter call its constructor makes. A
        // fragment recreated by the system without going through this method has no presenter, so
        // its clicks and refreshes do nothing.
        new AccountPresenterImpl(fragment);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Re-reads the saved account data each time the page returns, for example after a
            // sub-page binds a phone and pops itself.
            presenter.onCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_account"), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement UserCenterCallback.
        navigator = (UserCenterCallback) context;
    }

    private void initViews(View root) {
        // Consumes taps so they do not fall through to views beneath this page in the shared
        // container.
        root.setClickable(true);
        accountInfoText = root.findViewById(ResUtil.getId(getActivity(), "account_info_tv"));
        changePwdItem = root.findViewById(ResUtil.getId(getActivity(), "change_pwd_ll"));
        bindPhoneItem = root.findViewById(ResUtil.getId(getActivity(), "bind_phone_ll"));
        root.findViewById(ResUtil.getId(getActivity(), "bind_phone_line"));
        realNameItem = root.findViewById(ResUtil.getId(getActivity(), "real_name_ll"));
        switchAccountItem = root.findViewById(ResUtil.getId(getActivity(), "switch_account_tv"));
        phoneBoundText = root.findViewById(ResUtil.getId(getActivity(), "phone_bound_tv"));
        phoneBoundTitleText = root.findViewById(ResUtil.getId(getActivity(), "phone_bound_title_tv"));
        idVerifiedText = root.findViewById(ResUtil.getId(getActivity(), "id_verified_tv"));
        changePwdItem.setOnClickListener(this);
        bindPhoneItem.setOnClickListener(this);
        realNameItem.setOnClickListener(this);
        switchAccountItem.setOnClickListener(this);
        getArguments().getInt(
                "rootLayoutId");
        // Needed so that returning from a sub-page refreshes this page; see onBackStackChanged.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == changePwdItem) {
            presenter.openChangePassword();
        } else if (v == bindPhoneItem) {
            presenter.openBindPhone();
        } else if (v == realNameItem) {
            presenter.openRealName();
        } else if (v == switchAccountItem) {
            // Switching accounts is confirmed in a dialog first; the other items go straight to
            // the presenter.
            showSwitchAccountDialog();
        }
    }

    private void showSwitchAccountDialog(){
        // Confirm dismisses the dialog and asks the presenter to log out, which also finishes the
        // activity. Cancel only dismisses the dialog.
        BaseDialogUtils.CommonDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_warm_prompt")), getString(ResUtil.getStringId(getActivity(), "tfz_str_switch_account_tips")), getString(ResUtil.getStringId(getActivity(), "tfz_str_affirm_the_switch")), getString(ResUtil.getStringId(getActivity(), "tfz_str_continue_game")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null ){
                    dialog.dismiss();
                }
                presenter.logout();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null ){
                    dialog.dismiss();
                }
            }
        },0).show();
    }

    @Override
    public void showAccountInfo(String account, String bindPhone, String realName, boolean changeBind) {
        accountInfoText.setText(account);
        // The masked number is shown only when a phone is bound. In that case the title reads as
        // change-phone instead of bind-phone.
        phoneBoundText.setVisibility(changeBind ? View.VISIBLE : View.GONE);
        phoneBoundText.setText(bindPhone);
        phoneBound = changeBind;
        idVerifiedText.setText(realName);
        phoneBoundTitleText.setText(ResUtil.getStringId(getActivity(), changeBind ? "tfz_str_change_bind_phone1" : "tfz_str_binding_phone"));
    }

    @Override
    public void openChangePassword() {
        Fragment changePwdFragment = ChangePwdFragment.newInstance();
        navigator.showFragment(changePwdFragment);
    }

    @Override
    public void setPresenter(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void openBindPhone() {
        // A bound account gets the change page, which requests a code without a typed number; an
        // unbound account gets the plain bind page.
        Fragment bindPhoneFragment = phoneBound ? ChangeBindPhoneFragment.newInstance() : BindPhoneFragment.newInstance();
        navigator.showFragment(bindPhoneFragment);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openRealName() {
        Fragment realNameFragment = RealNameFragment.newInstance();
        navigator.showFragment(realNameFragment);
    }

    @Override
    public void onBackStackChanged() {
        // 回退栈变化时刷新当前内容页
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                // Resuming whatever page now sits in the content frame makes it reload its data,
                // as this page's onResume does through the presenter.
                Fragment fragmentFirst = fragmentManager.findFragmentById(ResUtil.getId(getActivity(), "contentFrame"));
                if (fragmentFirst != null) {
                    fragmentFirst.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
