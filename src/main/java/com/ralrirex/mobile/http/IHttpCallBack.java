/*
 * Receives success or failure for a request, with its uri and a payload whose type each call
 * picks.
 */
package com.ralrirex.mobile.http;

public interface IHttpCallBack {

    <T> void onSuccess(String uri, T data);

    <T> void onFailed(String uri, T data);
}
