/*
 * Dispatches GET and POST requests onto background AsyncTasks. The url/json overloads go to
 * UrlRequestTask, which encrypts and sends through HttpClient. The HttpRequest overloads go to
 * SourceRequestTask, which runs the caller's own request object. Results reach the IHttpCallBack
 * on the UI thread. The constructor installs a process-wide CookieManager, and HttpClient casts
 * CookieHandler.getDefault() to CookieManager, so an instance should exist before any HttpClient
 * request.
 */
package com.ralrirex.mobile.http.Processor;

import com.ralrirex.mobile.http.HttpProcessor;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.task.HttpRequest;
import com.ralrirex.mobile.http.task.SourceRequestTask;
import com.ralrirex.mobile.http.task.UrlRequestTask;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.Executors;

public class DefaultHttpProcessor implements HttpProcessor {
    public DefaultHttpProcessor() {

        // Accepting every cookie lets HttpClient.storeCookies keep whatever Set-Cookie headers the
        // server sends. Replacing the default handler also means cookies held by any earlier
        // handler are no longer consulted.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    @Override
    public void get(String url, String json, IHttpCallBack callBack, Class modelClass) {
        // Each call builds a new cached thread pool just for this task, so requests run
        // concurrently instead of on AsyncTask's shared serial executor.
        new UrlRequestTask(url, json, "GET", callBack, modelClass).
                executeOnExecutor(Executors.newCachedThreadPool());

    }

    @Override
    public void post(String url, String json, IHttpCallBack callBack, Class modelClass) {
        new UrlRequestTask(url, json, "POST", callBack, modelClass).
                executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void get(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass) {
        new SourceRequestTask(httpRequest, callBack, modelClass, "GET").
                executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void post(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass) {
        new SourceRequestTask(httpRequest, callBack, modelClass, "POST").
                executeOnExecutor(Executors.newCachedThreadPool());
    }
}
