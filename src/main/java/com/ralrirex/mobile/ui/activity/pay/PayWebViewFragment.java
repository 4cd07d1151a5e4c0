/*
 * Shows the payment WebView and serves as the PayView. onCreateView builds the WebView, attaches
 * the JavaScript bridge and a client that routes each navigation through presenter.handleJump,
 * then starts the payment with the parcelled parameters. Presenter calls come back as postData,
 * showToast and finishActivity, which act on the WebView or the host activity.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class PayWebViewFragment extends Fragment implements PayView {
    private PayPresenter presenter;
    private WebView webView;

    @Override
    public void finishActivity() {
        if(null != getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent, so the root's XML layout params are not applied against a
            // container.
            View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_pay_webview"), null);
            initWebView(view);
            return view;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    public static PayWebViewFragment newInstance(TfzPayParams params) {
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        PayWebViewFragment fragment = new PayWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    private void initWebView(View view) {
        view.setClickable(true);
        webView = view.findViewById(ResUtil.getId(getActivity(), "webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        // The bridge registers itself on the WebView in its constructor, which is why no reference
        // is kept here.
        new TfzJSInterface(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading = " + url);
                // A handled payment scheme stops the load; for any other URL the default client
                // decides.
                return presenter.handleJump(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        Bundle bundle = getArguments();
        // Arguments exist only when the fragment came from newInstance; getArguments is null
        // otherwise.
        TfzPayParams params = bundle.getParcelable("params");
        // Needs setPresenter to have run already; the POST is issued directly from view creation.
        presenter.pay(params);
    }
    
    @Override
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void postData(String url, byte[] data) {
        // Sends data as the body of a POST request to url.
        webView.postUrl(url, data);
    }
}
