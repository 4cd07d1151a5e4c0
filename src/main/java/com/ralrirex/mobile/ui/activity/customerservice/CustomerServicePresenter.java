package com.ralrirex.mobile.ui.activity.customerservice;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

/**
 * Actions of the customer-service grid. onCallback builds the grid.
 */
public interface CustomerServicePresenter  extends ActivityCallback{

    void openGmUrl();

    void copyQq();

    void callPhone();

    void joinQqGroup();}
