/*
 * FrameLayout that keeps a reference to its WebView and lazily builds a full-size white error
 * TextView showing the network error string. showErrorPage adds that view once, makes it visible
 * and raises it above its siblings. Tapping it hides it and reloads the WebView, and hideErrorPage
 * only hides it.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;

/**
 * Holds the WebView and its progress line; shows an error view over the page when the main frame fails
 */
public class WebParentLayout extends FrameLayout {
    private WebView webView;
    private TextView errorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void showErrorPage() {
        // Built on first use and reused after that, so repeated errors add no extra views.
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            // Opaque white, so the failed page underneath is not visible.
            errorView.setBackgroundColor(0xFFFFFFFF);
            // Uses a resource id that ResUtil looks up by name at runtime.
            errorView.setText(ResUtil.getStringId(getContext(), "tfz_str_network_error"));
            // tap to retry
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
        // Keeps the error view above every sibling, even ones added after it.
        errorView.bringToFront();
    }

    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
