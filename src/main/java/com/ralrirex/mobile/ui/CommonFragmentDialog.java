/*
 * Full-screen dialog that shows a web page in an AgentWeb view. The URL and display options come
 * from the fragment's arguments, set by the newInstance factories. initViews builds the web view
 * inside the title layout, exposes TfzJSInterface to page scripts and loads the URL. Page titles
 * update the header, and the back key first walks the web history. Closing through dismiss() or
 * back notifies an optional OnDismissListener. Immersive full-screen flags are applied to the
 * dialog window on show and again on each resume.
 */
package com.ralrirex.mobile.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.agentWebView.AgentWeb;
import com.ralrirex.mobile.ui.agentWebView.WebChromeClientListener;
import com.ralrirex.mobile.ui.weight.AndroidBug5497Workaround;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.utils.ResUtil;

public class CommonFragmentDialog extends DialogFragment {
    /**
     * Set from the "url" argument in initViews; also compared against page titles so that a title
     * which is just the URL is not shown.
     */
    String url;
    private AgentWeb agentWeb;
    private View rootView;
    private TfzBaseLayout titleLayout;
    /**
     * 0 shows the page title in the header; 1 keeps the header blank and uses a transparent web
     * background. It is read from the "type" argument, which neither factory sets, so it stays 0
     * for dialogs they build.
     */
    private int type = 0;
    /**
     * Called with a null DialogInterface, both from dismiss() and from the back key when no web
     * history is left.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss(), so the dialog is already being removed when it
        // fires.
        super.dismiss();
        if (dismissListener!=null){
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog content is installed, which
        // happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"tfz_activity_webview"), null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, so the bars are hidden whenever the dialog returns to the
        // foreground.
        applyImmersiveMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final int width = ViewGroup.LayoutParams.MATCH_PARENT;
                final int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Done in onStart, once the dialog window exists, to fill the screen with a
                // transparent background and no status bar.
                window.setLayout(width, height);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // show() only commits a fragment transaction, so the dialog may not exist yet and
        // applyImmersiveMode can fail silently; onResume applies the flags once the dialog does
        // exist.
        super.show(manager, tag);
        applyImmersiveMode();
    }

    /**
     * 新建dialog
     *
     * @param url 链接地址
     */
    public static CommonFragmentDialog newInstance(String url) {
        // Only "url" is stored; is53kf and type fall back to false and 0 when read.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        // A missing url argument gives an empty string, which is still passed to loadUrl.
        url = getArguments().getString("url", "");
        boolean is53kf = getArguments().getBoolean("is53kf", false);
        type = getArguments().getInt("type",0);
        ImageView loadingImageView = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
        titleLayout = (TfzBaseLayout) rootView.findViewById(ResUtil.getId(getActivity(), "title_ll"));
        rootView.findViewById(ResUtil.getId(getActivity(), "close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AndroidBug5497Workaround.assistActivity(getActivity());
        AgentWeb.AgentBuilder agentWebBuilder = AgentWeb.with(this)
                .setAgentWebParent(titleLayout);
        // type 1 makes the AgentWeb background transparent.
        if (type==1) {
            agentWebBuilder.setBackgroundColor(0);
        }
        // Page JavaScript reaches TfzJSInterface through the global name "swl350".
        agentWebBuilder.addJavascriptInterface(new TfzJSInterface(getActivity()),"swl350");
        agentWebBuilder.setWebChromeClientListener(new WebChromeClientListener() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                    // Titles that are empty, contain "error" in any case, or equal the loaded URL
                    // leave the header unchanged. For example, a page titled "Network Error" keeps
                    // the previous title.
                    if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.equals(url)) {

                            switch (type){
                                case 0:
                                    titleLayout.setTitle(title);
                                    break;
                                case 1:
                                    // type 1 clears the header text; a type other than 0 or 1
                                    // leaves the header as it is.
                                    titleLayout.setTitle("");
                            }

                        }
                    }
                });
        agentWeb = agentWebBuilder.createAgentWeb();
        agentWeb.loadUrl(url);
        // The web view is made transparent so the dialog's transparent window shows through while
        // the page loads.
        agentWeb.getWebview().setBackgroundColor(0);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back with web history goes back one page and consumes the key. Without history,
                // the listener is told first and false is returned, letting the dialog's default
                // back handling close it. That path does not pass through the dismiss() override,
                // so the listener has to be called here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WebView web =  CommonFragmentDialog.this.agentWeb.getWebview();
                    if(web!= null && web.canGoBack()){
                        web.goBack();
                        return true;
                    }else {
                        if (dismissListener!=null){
                            dismissListener.onDismiss(null);
                        }
                    }
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Same as the single-argument factory, but also stores is53kf.
     */
    public static CommonFragmentDialog newInstance(String url, boolean is53kf){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is53kf",is53kf);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void applyImmersiveMode(){
        try {
            // The flags go on the dialog's own window, not the activity's; an exception from a
            // missing dialog or window is swallowed.
            getDialog().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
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
