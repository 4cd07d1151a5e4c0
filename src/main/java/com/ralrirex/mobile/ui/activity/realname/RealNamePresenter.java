/*
 * Actions the real-name form sends its presenter: submit or close.
 */
package com.ralrirex.mobile.ui.activity.realname;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface RealNamePresenter extends ActivityCallback {

    void submit(String name, String idCardNo);

    void close();
}
