/*
 * Blocking account calls: each method signs the configured base URL, builds a JSON body with
 * ReqMsgUtil and POSTs it through the inherited request, returning the HttpCallResult on the
 * calling thread.
 */
package com.ralrirex.mobile.http.account;

import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.ReqMsgUtil;

public class ApiClient extends HttpClient {

    public HttpCallResult login(String userName, String pass) {
        // signed[0] is the URL to call and signed[1] the IV that request encrypts the body with,
        // so both must come from the same buildSignedUrl call.
        String[] signed = HttpClient.buildSignedUrl(UrlConstant.url);
        return request(signed[0], ReqMsgUtil.getInstance().login(userName, pass), "POST", signed[1]);
    }

    public HttpCallResult reportSdkError(String moduleName, String errorCode) {
        String[] signed = HttpClient.buildSignedUrl(UrlConstant.url);
        return request(signed[0], ReqMsgUtil.getInstance().putSDKError(moduleName, errorCode), "POST", signed[1]);
    }

    public HttpCallResult register(String userName, String pass) {
        String[] signed = HttpClient.buildSignedUrl(UrlConstant.url);
        return request(signed[0], ReqMsgUtil.getInstance().register(userName, pass, "", "", "", ""), "POST", signed[1]);
    }

}
