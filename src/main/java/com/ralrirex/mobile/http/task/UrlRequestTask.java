/*
 * Sends one encrypted request through HttpClient on a background thread and reports the result to
 * an IHttpCallBack on the UI thread. The constructor signs the URL and keeps the generated IV in
 * httpIv. doInBackground passes that IV to HttpClient, so the body is encrypted with the same IV
 * embedded in the URL. A state of 200 with text gives onSuccess, raw or parsed into modelClass.
 * Everything else gives onFailed, with a toast first for state -2.
 */
package com.ralrirex.mobile.http.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.account.HttpClient;
import com.ralrirex.mobile.utils.ToolUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;

public class UrlRequestTask extends AsyncTask<Void, Void, HttpCallResult>{

    private IHttpCallBack callback;

    private String url;

    private String data;

    private String method;

    private Class modelClass;

    /**
     * IV produced by signUrl; it must match the one appended to url.
     */
    private String httpIv;

    public UrlRequestTask(String url, String data, String method, IHttpCallBack callback,Class modelClass) {
        // Signing in the constructor sets httpIv before the task can run.
        this.url = signUrl(url);
        this.data = data;
        this.callback = callback;
        this.method = method;
        this.modelClass = modelClass;
    }

    @Override
    protected HttpCallResult doInBackground(Void... voids) {

        // A fresh HttpClient per task means its errorCount starts at 0 for every request.
        return new HttpClient().request(url, data, method,httpIv);
    }

    @Override
    protected void onPostExecute(HttpCallResult httpCallResult) {
        super.onPostExecute(httpCallResult);

        if (httpCallResult != null && callback != null) {

            if(httpCallResult.getState() == 200) {

                try{
                    if(!TextUtils.isEmpty(httpCallResult.getResult())) {

                        // With no modelClass the decrypted text is passed as is.
                        if (modelClass == null) {
                            callback.onSuccess(httpCallResult.getCallType(), httpCallResult.getResult());
                        } else {
                            callback.onSuccess(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClass));
                        }
                    } else {
                        callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Unlike SourceRequestTask, a parse failure on a 200 reports onFailed with the
                    // raw text.
                    callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                }
            } else {

                // HttpClient sets -2 after more than three failures since its last 200. Its result
                // text, a localized message, is shown as a short toast before onFailed.
                if (httpCallResult.getState()==-2){
                    Toast.makeText(TfzSDK.getInstance().getContext(), httpCallResult.getResult(), Toast.LENGTH_SHORT).show();
                }

                try {

                    // Error text is first parsed into modelClass; if that throws, the catch passes
                    // the raw string instead.
                    if(!TextUtils.isEmpty(httpCallResult.getResult())) {
                        callback.onFailed(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClass));
                    } else {
                        callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                    }
                } catch (Throwable e) {

                    callback.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                }
            }
        }
    }


    /**
     * Same scheme as HttpClient.buildSignedUrl: base URL, the literal "1", then a new IV, so base
     * "B" and IV "V" give "B1V". The IV is also stored for doInBackground.
     */
    private String signUrl(String baseUrl){
        httpIv = ToolUtil.getHttpIv();
        String encryptFlag = "1";
        return baseUrl+encryptFlag+httpIv;
    }
}
