/*
 * OK button of the red-packet result dialog: reloads the bridge's WebView when one exists and
 * dismisses the dialog, and does nothing at all when the dialog is null.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.DialogInterface;

class ResultOkListener implements DialogInterface.OnClickListener {
    final RedPacketHttpCallback callback;

    ResultOkListener(RedPacketHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != dialog) {
            if (callback.confirmListener.jsInterface.webView != null)
                callback.confirmListener.jsInterface.webView.reload();
            dialog.dismiss();
        }
    }
}
