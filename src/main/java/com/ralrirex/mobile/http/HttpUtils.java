/*
 * Keeps the HttpProcessor given to init in a static field and exposes its two POST forms through a
 * lazily created singleton.
 */
package com.ralrirex.mobile.http;

import com.ralrirex.mobile.http.task.HttpRequest;

public class HttpUtils {

    private static HttpProcessor processor;

    private static HttpUtils instance;

    public static void init(HttpProcessor httpProcessor) {
        processor = httpProcessor;
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void post(String url, String json, IHttpCallBack callBack, Class modelClass) {
        // init must run first; otherwise processor is null and this call throws
        // NullPointerException.
        processor.post(url, json, callBack, modelClass);
    }

    public void post(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass) {
        processor.post(httpRequest, callBack, modelClass);
    }
}
