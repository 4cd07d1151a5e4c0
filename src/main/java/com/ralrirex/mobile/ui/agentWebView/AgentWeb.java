/*
 * Builds a WebView screen from an AgentBuilder: the builder collects the parent view, layout
 * params, an optional WebView, settings, a title listener and JavaScript objects, and the private
 * constructor turns them into a configured WebView. DefaultWebCreator makes the view tree, then
 * settings, JavaScript interfaces, the chrome client and the view client are applied in that
 * order. Once built, loadUrl and postUrl send requests to the WebView and return the same AgentWeb
 * for chaining.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.app.Activity;
import android.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.ralrirex.mobile.storage.CookieHelper;

import java.util.Set;

public class AgentWeb {
    /**
     * Set to this in the constructor so loadUrl and postUrl can return the instance for chaining.
     */
    private AgentWeb mAgentWeb = null;
    private Activity mActivity;
    private WebCreator mWebCreator;
    private WebView mWebview;
    private IAgentWebSettings mAgentWebSettings;

    public static AgentBuilder with(Activity mActivity) {
        return new AgentBuilder(mActivity);
    }

    public static AgentBuilder with(Fragment mFragment) {
        Activity mActivity = mFragment.getActivity();
        // A fragment not attached to an activity has no activity, so the builder cannot be made.
        if (mActivity == null) {
            throw new NullPointerException("activity can not be null .");
        }

        return new AgentBuilder(mActivity, mFragment);
    }

    public WebView getWebview() {
        return mWebview;
    }

    public AgentWeb loadUrl(String iRawUrl) {

        if (mWebview != null) {
            // Cookies for the URL are synced into the web cookie store before the request, which
            // postUrl does not do; with no WebView both methods do nothing.
            CookieHelper.getInstance().syncWebCookies(iRawUrl);
            mWebview.loadUrl(iRawUrl);
        }
        return mAgentWeb;
    }

    public AgentWeb postUrl(String iRawUrl, byte[] params) {

        if (mWebview != null) {
            mWebview.postUrl(iRawUrl, params);
        }
        return mAgentWeb;
    }

    private AgentWeb(AgentBuilder builder) {
        this.mActivity = builder.mActivity;
        this.mWebCreator = new DefaultWebCreator(mActivity, builder.mViewGroup, builder.mLayoutParams, builder.mWebView, builder.mIWebLayout, builder.bgColor);
        this.mAgentWeb = this;
        this.mWebview = mWebCreator.create().getWebView();
        // Without custom settings the shared DefaultWebSetting instance is used.
        this.mAgentWebSettings = builder.mAgentWebSettings == null ? DefaultWebSetting.getInstance() : builder.mAgentWebSettings;
        this.mAgentWebSettings.toSetting(mWebview);
        if (builder.mJavaObject != null && !builder.mJavaObject.isEmpty()) {
            Set<String> keys = builder.mJavaObject.keySet();
            // Each object is exposed to page JavaScript under its map key, for example an object
            // added with name app becomes window.app.
            for (String key : keys) {
                mWebview.addJavascriptInterface(builder.mJavaObject.get(key), key);
            }
        }
        mWebview.setWebChromeClient(new DefaultWebChromeClient(mWebCreator.getIndicator(), builder.mWebChromeClientListener)); // 设置WebChromeClient
        // The view client is given the creator's parent layout so it can show and hide the error
        // page.
        mWebview.setWebViewClient(new DefaultWebViewClient((WebParentLayout) mWebCreator.getWebParentLayout(), builder.mActivity));
    }


    public static class AgentBuilder {
        private IAgentWebSettings mAgentWebSettings;
        private Activity mActivity;
        private Fragment mFragment;
        private ViewGroup mViewGroup;
        private ViewGroup.LayoutParams mLayoutParams = null;
        private WebView mWebView;
        private IWebLayout mIWebLayout;
        private WebChromeClientListener mWebChromeClientListener;
        private ArrayMap<String, Object> mJavaObject;
        /**
         * -1 unless setBackgroundColor is called; passed straight to DefaultWebCreator.
         */
        private int bgColor = -1;

        public AgentBuilder(Activity activity) {
            this.mActivity = activity;

        }

        public AgentBuilder(Activity mActivity, Fragment mFragment) {
            this.mActivity = mActivity;
            this.mFragment = mFragment;
        }


        public AgentBuilder addJavascriptInterface(Object object, String name) {
            if (mJavaObject == null) {
                mJavaObject = new ArrayMap<>();
            }
            // Adding a second object under the same name replaces the first.
            mJavaObject.put(name, object);
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }

        public AgentWeb loadUrl(String iRawUrl) {
            // Shortcut for createAgentWeb followed by loadUrl.
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.loadUrl(iRawUrl);
            return agentWeb;
        }


        public AgentBuilder setAgentWebParent(ViewGroup viewGroup) {
            this.mViewGroup = viewGroup;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings webSettings) {
            this.mAgentWebSettings = webSettings;
            return this;
        }


        public AgentBuilder setBackgroundColor(int color) {
            this.bgColor = color;
            return this;
        }


        public AgentBuilder setLayoutParams(ViewGroup.LayoutParams pLayoutParams) {
            this.mLayoutParams = pLayoutParams;
            return this;
        }

        public AgentBuilder setWebChromeClientListener(WebChromeClientListener pWebChromeClientListener) {
            this.mWebChromeClientListener = pWebChromeClientListener;
            return this;
        }

        public AgentBuilder setWebView(WebView pWebView) {
            this.mWebView = pWebView;
            return this;
        }
    }
}
