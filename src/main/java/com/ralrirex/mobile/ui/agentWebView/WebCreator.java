/*
 * Contract for building a WebView inside a parent layout with a load indicator, and for getting
 * those three pieces once create returns.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {
    WebCreator create();

    WebView getWebView();

    BaseIndicatorSpec getIndicator();

    FrameLayout getWebParentLayout();
}
