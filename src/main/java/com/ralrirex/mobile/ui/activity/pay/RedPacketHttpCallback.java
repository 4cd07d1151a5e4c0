/*
 * Handles the open-red-packet response: closes the confirm dialog, then shows either an error
 * toast or a result dialog, and reloads the page through the JavaScript bridge's WebView.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ToastUtil;

class RedPacketHttpCallback implements IHttpCallBack {
    final RedPacketConfirmListener confirmListener;
    final DialogInterface dialog;

    RedPacketHttpCallback(RedPacketConfirmListener confirmListener, DialogInterface dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public <T> void onFailed(String url, T errorBase) {
        if (dialog != null)
            dialog.dismiss();
        if (confirmListener.jsInterface.webView != null)
            confirmListener.jsInterface.webView.reload();
        // errorBase is cast to String, so a failure value of any other type throws here.
        ToastUtil.showToast(confirmListener.jsInterface.mActivity, (String) errorBase);
    }

    @Override
    public <T> void onSuccess(String url, T successBase) {
        if (dialog != null)
            dialog.dismiss();
        CommonBean commonBean = (CommonBean) successBase;
        // A non-200 status shows the server message and returns before the page reload.
        if (commonBean.getStatus() != 200) {
            ToastUtil.showToast(confirmListener.jsInterface.mActivity, commonBean.getMsg());
            return;
        }
        BaseDialogUtils.openRedPacketDialogResult(confirmListener.jsInterface.mActivity, confirmListener.params.getRed_bag_name(), confirmListener.params.getPre(),
                TextUtils.isEmpty(confirmListener.params.getMoney()) ? commonBean.getMsg() : confirmListener.params.getMoney(),
                new ResultOkListener(this), new ResultCloseListener(this)).show();

        if (confirmListener.jsInterface.webView != null)
            confirmListener.jsInterface.webView.reload();
    }
}
