/*
 * Caller-supplied request logic that SourceRequestTask runs on a background thread with a URL
 * string, returning its own HttpCallResult.
 */
package com.ralrirex.mobile.http.task;

import com.ralrirex.mobile.http.Processor.HttpCallResult;

public interface HttpRequest {
    public HttpCallResult execute(String url);
}
