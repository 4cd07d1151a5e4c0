/*
 * Callback for receiving the title of a page loaded in a WebView.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

public interface WebChromeClientListener {
    void onReceivedTitle(WebView view, String title);
}
