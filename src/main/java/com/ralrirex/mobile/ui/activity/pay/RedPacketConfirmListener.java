/*
 * Confirm button of the red-packet dialog: posts an open-red-packet request built from the raw
 * JavaScript payload, the stored username and the parsed params, and passes the response to a
 * RedPacketHttpCallback that also gets the dialog so it can close it.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.DialogInterface;

import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.OpenRadParams;
import com.ralrirex.mobile.utils.LogUtil;

class RedPacketConfirmListener implements DialogInterface.OnClickListener {
    final TfzJSInterface jsInterface;
    final String json;
    final String username;
    final OpenRadParams params;

    RedPacketConfirmListener(TfzJSInterface jsInterface, String json, String username, OpenRadParams params) {
        this.jsInterface = jsInterface;
        this.json = json;
        this.username = username;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.i("null-====>" + dialog);
        LogUtil.i("result=  webView1 is " + jsInterface.webView);
        // The dialog stays open here; the callback dismisses it once the request returns, on
        // success or failure.
        HttpUtils.getInstance().post(com.ralrirex.mobile.config.UrlConstant.url,
                ReqMsgUtil.getInstance().getOpenRedPackaet(json, username,
                        params.getUrl(), params.getSname(), params.getRole_name()), new RedPacketHttpCallback(this, dialog), CommonBean.class);

    }
}
