/*
 * Full-screen agreement dialog that stays up until the user ticks a checkbox and taps agree. On
 * that tap it stores agree_protocol=true through SpHelperUtil, calls the optional AgreeListener
 * and dismisses itself. Clickable spans in the protocol text open the user or privacy protocol URL
 * from ConfigStore in a CommonFragmentDialog. When that web dialog is dismissed, the host
 * activity's immersive full-screen flags are applied again. The back key is swallowed, so agreeing
 * is the only way out through the UI.
 */
package com.ralrirex.mobile.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.SpanUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class AgreementFragmentDialog extends DialogFragment {
    private View contentView;


    private CheckBox agreeCheckBox;
    private TextView agreeTextView;
    private TextView protocolTextView;


    /**
     * Optional; set through setAgreeListener, which returns this so it can be chained after
     * newInstance().
     */
    private AgreeListener agreeListener;


    /**
     * 新建dialog
     *
     */
    public static AgreementFragmentDialog newInstance() {
        AgreementFragmentDialog fragment = new AgreementFragmentDialog();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content view is installed,
        // which happens after onCreateView returns.
        if(getDialog().getWindow() != null){
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout is looked up by resource name at runtime via ResUtil. It is inflated with a
        // null parent, so its root layout params are not applied.
        this.contentView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_dialog_agreement"), null);
        initViews();
        return contentView;
    }

    private void initViews() {
        // A transparent background and match-parent size make the dialog cover the screen; any
        // failure here is printed and view setup continues.
        try {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }catch (Exception e){e.printStackTrace();}
        agreeCheckBox = (CheckBox) contentView.findViewById(ResUtil.getId(getActivity(), "agree_cb"));
        agreeTextView = (TextView) contentView.findViewById(ResUtil.getId(getActivity(), "agree_tv"));
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unchecked, show the agreement-required toast and leave the dialog
                // open without saving anything.
                if (!agreeCheckBox.isChecked()){
                    ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(),"tfz_str_register_agreement_tips")));
                    return;
                }
                // Stored before the listener is notified, so code run from onAgree already sees
                // the flag.
                SpHelperUtil.getInstance(getActivity()).put("agree_protocol",true);
                if (agreeListener!=null){
                    agreeListener.onAgree();
                }
                dismiss();
            }
        });
        protocolTextView = (TextView) contentView.findViewById(ResUtil.getId(getActivity(), "user_protocol_tv"));
        final String userProtocol = ConfigStore.getInstance().getConfig().getUserProtocolUrl();
        final String privacyProtocol = ConfigStore.getInstance().getConfig().getPrivacyProtocolUrl();
        LogUtil.e("userProtocol "+userProtocol);
        LogUtil.e("privacyProtocol "+privacyProtocol);

        // The click index num picks the URL: 0 opens the user protocol, 1 opens the privacy
        // protocol, and any other value is ignored.
        SpanUtil.getInstance().setOnClickAndColor(protocolTextView.getText().toString(), Color.parseColor("#1F8BCA"), protocolTextView,
                new SpanUtil.OnViewClick() {
                    @Override
                    public void onItemOnclick(View item, int num) {
                        LogUtil.e("onItemOnclick = " + num);
                        switch (num) {
                            case 0: {
                                showProtocol(userProtocol);
                                break;
                            }
                            case 1:{
                                showProtocol(privacyProtocol);
                                break;
                            }
                        }
                    }
                }, getString(ResUtil.getStringId(getActivity(), "tfz_str_service_regulations")),getString(ResUtil.getStringId(getActivity(), "tfz_str_privacy_policy")));

        // Returning true for the back key consumes it, so back never closes this dialog; other
        // keys get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public AgreementFragmentDialog setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
        return this;
    }

    /**
     * Opens the URL in a web dialog on the activity's fragment manager with an empty tag.
     */
    private void showProtocol(String url){
        CommonFragmentDialog dialog = CommonFragmentDialog.newInstance(url);
        dialog.show(AgreementFragmentDialog.this.getActivity().getFragmentManager(),"");
        // Registered after show(); the web dialog invokes it when closed, putting the activity
        // back into immersive full-screen mode.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyImmersiveMode();
            }
        });
    }

    public static interface AgreeListener {
         void onAgree();
    }

    /**
     * Hides the status and navigation bars on the host activity's window with sticky immersive
     * flags. Any exception, such as a null activity after detach, is ignored.
     */
    public void applyImmersiveMode(){
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } catch (Exception ignored) {
        }
    }

}
