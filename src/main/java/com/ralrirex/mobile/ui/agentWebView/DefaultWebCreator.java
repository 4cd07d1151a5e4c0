/*
 * Builds the web view tree in create: a WebParentLayout holding the WebView at full size and a 2dp
 * LineIndicator pinned to the top, then adds that layout to the given parent. The getters return
 * what create built, so they are null before it runs, except getWebView when a WebView was passed
 * in. LineIndicator maps the indicator contract onto a horizontal ProgressBar with range 0 to 100.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralrirex.mobile.utils.ToolUtil;

public class DefaultWebCreator implements WebCreator {
    private Activity mActivity;
    private ViewGroup mViewGroup;
    private ViewGroup.LayoutParams mLayoutParams;
    private WebView mWebView;
    private int mColor;
    private WebParentLayout mWebParentLayout;
    private LineIndicator mIndicator;

    /**
     * @param webLayout unused: AgentWeb never sets one
     * @param color -1 keeps the WebView's own background
     */
    public DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp, WebView webView, IWebLayout webLayout, int color) {
        this.mActivity = activity;
        this.mViewGroup = viewGroup;
        this.mLayoutParams = lp;
        this.mWebView = webView;
        this.mColor = color;
    }

    @Override
    public WebCreator create() {
        // A new parent layout is made on every create call.
        mWebParentLayout = new WebParentLayout(mActivity);
        if (mWebView == null) {
            mWebView = new WebView(mActivity);
        }
        if (mColor != -1) {
            mWebView.setBackgroundColor(mColor);
        }
        mWebParentLayout.setWebView(mWebView);
        // Added before the indicator, so the indicator draws above the page.
        mWebParentLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LineIndicator(mActivity);
        // The line is 2dp tall at the top, for example 6px at density 3.
        mWebParentLayout.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dp2px(mActivity, 2), Gravity.TOP));
        // Without caller layout params the layout fills the parent.
        mViewGroup.addView(mWebParentLayout, mLayoutParams != null ? mLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public BaseIndicatorSpec getIndicator() {
        return mIndicator;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return mWebParentLayout;
    }

    // Thin loading line over the top of the page
    static class LineIndicator extends ProgressBar implements BaseIndicatorSpec {
        LineIndicator(Context context) {
            // The horizontal style gives a bar rather than a spinner, so setProgress changes what
            // is drawn.
            super(context, null, android.R.attr.progressBarStyleHorizontal);
            // Progress is out of 100; for example 45 fills 45 percent of the line.
            setMax(100);
        }

        @Override
        public void reset() {
            setProgress(0);
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void setIndicatorProgress(int progress) {
            setProgress(progress);
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }
    }
}
