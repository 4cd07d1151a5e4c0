/*
 * Contract for a page-load indicator that can be reset, shown, hidden and set to a progress value.
 */
package com.ralrirex.mobile.ui.agentWebView;

public interface BaseIndicatorSpec {
    void reset();

    void show();

    void setIndicatorProgress(int progress);

    void hide();
}
