/*
 * Callback contract receiving a context, an action name, a key and an arbitrary payload object.
 */
package com.ralrirex.mobile.thirdSDK.common;

import android.content.Context;

public interface ProxyListener {
    void common(Context context, String action, String key, Object obj);
}
