/*
 * Applies one fixed set of WebView settings through a lazily created shared instance. toSetting
 * returns that instance, so calls can be chained.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class DefaultWebSetting implements IAgentWebSettings {
    private static DefaultWebSetting instance;

    public static DefaultWebSetting getInstance() {
        if (instance == null) {
            instance = new DefaultWebSetting();
        }
        return instance;
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // pages call the swl350 JS bridge and keep state in local storage
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // A wide viewport with overview mode fits pages to the WebView's width instead of showing
        // them at a desktop width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A page loaded over HTTPS can't load HTTP resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDefaultTextEncodingName("utf-8");
        return this;
    }
}
