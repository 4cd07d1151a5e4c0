/*
 * Singleton that records each recharge in a private SharedPreferences file. Records are keyed by
 * order id, and each value is JSON holding the user name, the amount and the save time in
 * milliseconds.
 */
package com.ralrirex.mobile.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrirex.game.sdk.TfzSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地充值记录，按订单号保存
 */
public class RechargeStore {

    private static RechargeStore instance;

    private final SharedPreferences preferences;

    private RechargeStore(Context context) {
        preferences = context.getSharedPreferences("350HWSDK_recharge", Context.MODE_PRIVATE);
    }

    public static synchronized RechargeStore getInstance(Context context) {
        if (instance == null) {
            // Falls back to the SDK's application when the context is null; with a context it
            // keeps the application context, so the singleton does not hold an activity.
            instance = new RechargeStore(context != null ? context.getApplicationContext() : TfzSDK.getInstance().getApplication());
        }
        return instance;
    }

    public void saveRecharge(String username, String amount, String orderId) {
        JSONObject record = new JSONObject();
        try {
            record.put("username", username);
            record.put("amount", amount);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A repeated order id overwrites the earlier record, and apply writes asynchronously. If a
        // put failed, the partly filled record is still saved.
        preferences.edit().putString(orderId, record.toString()).apply();
    }
}
