/*
 * Copies cookies between the process-wide java.net cookie handler used for API requests and the
 * WebView cookie store. syncWebCookies pushes the handler's cookies for a URL into the WebView.
 * setCookie parses a WebView-style header string and stores it back through
 * HttpClient.storeCookies. Both directions do nothing when no default CookieHandler is installed,
 * and both print and swallow any error.
 */
package com.ralrirex.mobile.storage;

import android.text.TextUtils;

import com.ralrirex.mobile.http.account.HttpClient;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在 java.net 的 CookieManager（HttpClient 用）和 WebView 的 CookieManager 之间同步 Cookie
 */
public class CookieHelper {

    private static CookieHelper instance;

    public static synchronized CookieHelper getInstance() {
        if (instance == null) {
            instance = new CookieHelper();
        }
        return instance;
    }

    /**
     * 把请求接口得到的 Cookie 同步给 WebView
     */
    public void syncWebCookies(String url) {
        try {
            // The cast assumes the default handler is a java.net.CookieManager; any other type
            // throws ClassCastException, which the catch below absorbs.
            java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
            if (manager == null) {
                return;
            }
            android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
            webCookies.setAcceptCookie(true);
            for (HttpCookie cookie : manager.getCookieStore().get(new URI(url))) {
                // Only name and value are copied, so each cookie's domain, path and expiry are not
                // passed to the WebView.
                webCookies.setCookie(url, cookie.getName() + "=" + cookie.getValue());
            }
            // Writes the WebView cookies to persistent storage.
            webCookies.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 WebView 的 Cookie 串（a=1; b=2）存入 java.net 的 CookieManager
     */
    public void setCookie(String url, String cookieHeader) {
        if (TextUtils.isEmpty(cookieHeader) || CookieHandler.getDefault() == null) {
            return;
        }
        try {
            List<String> values = new ArrayList<>();
            // For example " a=1; b=2; " splits into " a=1", " b=2" and " ", and the blank last
            // piece is dropped by the check below.
            for (String str : cookieHeader.split(";")) {
                if (!TextUtils.isEmpty(str.trim())) {
                    values.add(str.trim());
                }
            }
            Map<String, List<String>> headers = new HashMap<>();
            // Each pair is passed as its own Set-Cookie value, as if a server had sent it.
            headers.put("Set-Cookie", values);
            new HttpClient().storeCookies(url, headers);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
