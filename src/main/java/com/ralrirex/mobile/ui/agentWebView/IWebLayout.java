/*
 * Pairs a WebView of type T with the ViewGroup of type V that holds it.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
