/*
 * Contract for applying settings to a WebView, returning itself so calls can chain.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
