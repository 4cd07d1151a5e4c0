/*
 * Drives a progress indicator from page load progress and passes received page titles to an
 * optional listener; each does nothing when its target is null.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DefaultWebChromeClient extends WebChromeClient {
    private BaseIndicatorSpec indicatorSpec;

    public DefaultWebChromeClient(BaseIndicatorSpec iBaseIndicatorSpec, WebChromeClientListener webChromeClientListener) {
        this.indicatorSpec = iBaseIndicatorSpec;
        this.mWebChromeClientListener = webChromeClientListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicatorSpec != null) {
            // Progress 0 resets, 1 to 10 shows, 11 to 94 updates, and anything else, such as 100
            // or a negative value, updates then hides; 50 gives setIndicatorProgress(50).
            if (newProgress == 0) {
                indicatorSpec.reset();
            } else if (newProgress > 0 && newProgress <= 10) {
                indicatorSpec.show();
            } else if (newProgress > 10 && newProgress < 95) {
                indicatorSpec.setIndicatorProgress(newProgress);
            } else {
                indicatorSpec.setIndicatorProgress(newProgress);
                indicatorSpec.hide();
            }
        }
    }

    private WebChromeClientListener mWebChromeClientListener;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mWebChromeClientListener != null) {
            mWebChromeClientListener.onReceivedTitle(view, title);
        }
    }
}
