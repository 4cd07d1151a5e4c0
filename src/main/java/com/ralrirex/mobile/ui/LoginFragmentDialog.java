/*
 * Full-screen dialog offering login through Facebook or Google. onCreateView picks a landscape or
 * portrait layout from the SDK context's current orientation. Each option's click calls
 * bind(activity, false) on the matching binder singleton. onStart stretches the window across the
 * screen, and the back key is swallowed so back never closes the dialog.
 */
package com.ralrirex.mobile.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.thirdSDK.FacebookBinder;
import com.ralrirex.mobile.thirdSDK.GoogleBinder;
import com.ralrirex.mobile.utils.ResUtil;

public class LoginFragmentDialog extends DialogFragment implements View.OnClickListener{
    private View rootView;
    /**
     * Fetched once in initViews, while the Facebook binder is fetched on each click.
     */
    private GoogleBinder googleBinder;

    LinearLayout facebookLayout;
    LinearLayout googleLayout;

    private void initViews() {
        googleBinder = GoogleBinder.getInstance();
        facebookLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "tfz_bind_facebook"));
        facebookLayout.setOnClickListener(this);
        googleLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "tfz_bind_google"));
        googleLayout.setOnClickListener(this);
        // Consumes back so it cannot close the dialog; other keys get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public static LoginFragmentDialog newInstance() {
        LoginFragmentDialog fragment = new LoginFragmentDialog();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the two layouts; any other view is ignored.
        if(facebookLayout == v){
            FacebookBinder.getInstance().bind(getActivity(),false);
        }else if(googleLayout == v){
            googleBinder.bind(getActivity(),false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getDialog().getWindow() != null){
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Orientation comes from the SDK context's configuration; anything other than landscape,
        // including undefined, uses the portrait layout.
        if(TfzSDK.getInstance().getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){ //为横屏
            this.rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_dialog_login_landscape"), null);
        }else{
            this.rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_dialog_login_portrait"), null);
        }

        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while configuring the window is printed, and the dialog still shows with
        // whatever settings were applied so far.
        try {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                final Window window = dialog.getWindow();
                if (window != null) {
                    final int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    final int height = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setLayout(width, height);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // On API 28 and up, the window may draw into the display cutout along the
                    // short edges, and the decor view lays out content as if the status bar were
                    // hidden.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){  //在刘海屏设置填充屏幕
                        // lp is read from the same window and handed back at the end. Because
                        // getAttributes returns the window's own params object, lp also carries
                        // the cutout mode set below.
                        WindowManager.LayoutParams lp = window.getAttributes();

                        WindowManager.LayoutParams fullscreenLp = window.getAttributes();
                        fullscreenLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES ;
                        window.setAttributes(fullscreenLp);
                        //下面的flag可以使app内容填满全屏
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                        window.setAttributes(lp);
                    }
                }
            }
        } catch (Throwable ig) {
            ig.printStackTrace();
        }
    }
}
