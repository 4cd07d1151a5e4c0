/*
 * Transport contract that HttpUtils forwards to: GET and POST, each taking either a URL with a
 * JSON body or an HttpRequest, plus a callback and a model class.
 */
package com.ralrirex.mobile.http;

import com.ralrirex.mobile.http.task.HttpRequest;

public interface HttpProcessor {

    void get(String url, String json, IHttpCallBack callBack, Class modelClass);

    void post(String url, String json, IHttpCallBack callBack, Class modelClass);

    void get(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass);

    void post(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass);
}
