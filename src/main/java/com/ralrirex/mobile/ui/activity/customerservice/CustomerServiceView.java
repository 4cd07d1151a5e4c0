package com.ralrirex.mobile.ui.activity.customerservice;

import android.content.Context;

import com.ralrirex.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.ui.activity.BaseView;

import java.util.List;

/**
 * Display callbacks the customer-service presenter calls: the item grid, the service tips dialog,
 * call and open-link confirmations, and toasts for a successful copy and for other messages.
 * getContext supplies resources and system services.
 */
public interface CustomerServiceView extends BaseView<CustomerServicePresenter> {

    void showCustomerGrid(List<CustomerGridBean> customerGridItems);

    void showServiceTips(String tips);

    void showCallDialog(String phone);

    void showToast(String msg);

    Context getContext();

    void showCopySuccess();

    void showQqDialog(String url);
}
