/*
 * Screen operations the pay presenter calls: toast, POST bytes, finish host, give context.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BaseView;

public interface PayView extends BaseView<PayPresenter> {

    void showToast(String msg);

    void postData(String url, byte[] data);

    void finishActivity();

    Context getContext();
}
