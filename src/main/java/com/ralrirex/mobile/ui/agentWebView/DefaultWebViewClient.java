/*
 * Handles navigation and load errors for a WebView. Each URL about to load has its cookies copied
 * into CookieHelper, and non-web schemes are handed to other apps through intents instead of being
 * loaded. Failed loads are recorded in a set and shown through the parent layout's error page, and
 * onPageFinished uses that set to decide whether to hide the error page before clearing it.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrirex.mobile.storage.CookieHelper;
import com.ralrirex.mobile.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class DefaultWebViewClient extends WebViewClient {

    private WebParentLayout webParentLayout;
    private Activity mActivity;

    public DefaultWebViewClient(WebParentLayout webParentLayout, Activity mActivity) {
        this.webParentLayout = webParentLayout;
        this.mActivity = mActivity;
    }

    /**
     * URLs that failed since the last onPageFinished; emptied at the end of every page finish.
     */
    private Set<String> mErrorUrlsSet = new HashSet<>();


    /*
     * 判断是否是跳转到其他应用，处理解析
     */
    private boolean jumpUrlScheme(String url) {
        try {
            if (url.startsWith("android-app://")) {
                mActivity.startActivity(toBrowsableIntent(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)));
                return true;
            }

            if (url.startsWith("intent://")) {
                mActivity.startActivity(toBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME)));
                return true;
            }

            if (url.contains("://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Intent toBrowsableIntent(Intent intent) {
        // Adding BROWSABLE and clearing component and selector leaves only activities that accept
        // browsable links able to receive the parsed intent.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private void showErrorPage(String url) {
        mErrorUrlsSet.add(url);
        if (webParentLayout != null)
            webParentLayout.showErrorPage();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Example: X fails, so the set holds X and onPageFinished(X) keeps the error page and
        // makes the WebView visible; a later good load of X finds the set empty and hides it.
        if (!mErrorUrlsSet.contains(url)) {
            if (webParentLayout != null)
                webParentLayout.hideErrorPage();
        } else {
            view.setVisibility(View.VISIBLE);
        }

        if (!mErrorUrlsSet.isEmpty()) {
            mErrorUrlsSet.clear();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.i("onReceivedError error  " + error.getDescription() + "  " + error.getErrorCode());
        // Sub-resource failures such as images are only logged.
        if (request.isForMainFrame()) {
            showErrorPage(request.getUrl().toString());
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Both overloads share one path so cookie copying and scheme handling run for either API
        // level.
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CookieHelper.getInstance().setCookie(url, CookieManager.getInstance().getCookie(url));
        // True stops the WebView from loading the URL itself.
        return jumpUrlScheme(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("onReceivedError errorCode " + errorCode + " description  = " + description);
        showErrorPage(failingUrl);
    }
}
