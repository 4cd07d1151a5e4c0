/*
 * Runs a caller-provided HttpRequest in the background and turns its HttpCallResult into
 * IHttpCallBack calls on the UI thread. A 200 state with text is parsed into modelClass by
 * GsonUtil for onSuccess. Other states go to onFailed, parsed when possible and raw otherwise.
 */
package com.ralrirex.mobile.http.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.utils.json.GsonUtil;

public class SourceRequestTask extends AsyncTask<String, Void, HttpCallResult> {

	private IHttpCallBack callback;
	private String url = "";
	private HttpRequest request;
	private Class modelClass;

	public SourceRequestTask(HttpRequest httpRequest, IHttpCallBack callBack, Class modelClass,
			String method) {
		this.request = httpRequest;
		this.callback = callBack;
		this.modelClass = modelClass;
	}

	@Override
	protected HttpCallResult doInBackground(String... strings) {

		// With no execute argument, as when DefaultHttpProcessor starts the task, the request
		// receives the empty string held in url.
		if (strings != null && strings.length > 0) {
			url = strings[0];
		}
		return request.execute(url);
	}

	@Override
	protected void onPostExecute(HttpCallResult httpCallResult) {
		super.onPostExecute(httpCallResult);

		if (httpCallResult != null && callback != null) {

			// Only state 200 counts as success; any other state, including 0 or negatives, goes to
			// onFailed.
			if (httpCallResult.getState() == 200) {
				try {
					if (!TextUtils.isEmpty(httpCallResult.getResult())) {

						callback.onSuccess(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClass));
					} else {
						callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If parsing fails on a 200, the raw string still goes to onSuccess, so
					// callbacks there may receive a String instead of a model.
					callback.onSuccess(httpCallResult.getCallType(), httpCallResult.getResult());
				}
			} else {
				try {
					if (!TextUtils.isEmpty(httpCallResult.getResult())) {
						callback.onFailed(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClass));
					} else {
						// A null or empty result is passed to onFailed without parsing.
						callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
					}
				} catch (Exception e) {
					callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
				}
			}
		}
	}
}
