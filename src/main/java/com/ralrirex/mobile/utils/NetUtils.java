/*
 * Reports connectivity and carrier details from Android system services, using the SDK's
 * application context when no context is given. The two network queries share one helper that
 * returns null on any failure, so callers get false or an empty string instead of an exception.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralrirex.game.sdk.TfzSDK;

public class NetUtils {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "WIFI"、"MOBILE" 等网络类型，无网络时为 ""
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(TfzSDK.getInstance().getApplication());
        // The type name is upper-cased, so "wifi" gives "WIFI"; a network that exists but is not
        // connected counts as none.
        return info != null && info.isConnected() ? info.getTypeName().toUpperCase() : "";
    }

    /**
     * @return 运营商名称
     */
    public static String getCurrentCarrierType() {
        try {
            TelephonyManager tm = (TelephonyManager) TfzSDK.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or any thrown error gives an empty string.
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // If the SDK's application is also null, the getSystemService call below throws inside the
        // try and the helper returns null.
        if (context == null) {
            context = TfzSDK.getInstance().getApplication();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
