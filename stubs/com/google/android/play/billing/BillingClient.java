// Stand-in for Google Play Billing: not the real library. There is no Play Store here, so every purchase is
// answered BILLING_UNAVAILABLE (unpaid); only a test's own call to setPaysForTest(true) makes purchases go through.
package com.google.android.play.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;

    public interface PurchasesUpdatedListener {
        // purchase is null unless responseCode is OK
        void onPurchasesUpdated(int responseCode, Purchase purchase);
    }

    private static volatile boolean paysForTest;
    // purchases bought and not consumed yet, by purchase token
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener listener;

    // test-only switch
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String productId, String obfuscatedAccountId) {
        final int code;
        Purchase purchase = null;
        if (TextUtils.isEmpty(productId)) {
            code = ITEM_UNAVAILABLE;
        } else if (!paysForTest) {
            code = BILLING_UNAVAILABLE;
        } else {
            code = OK;
            purchase = new Purchase("GPA." + UUID.randomUUID(), productId, UUID.randomUUID().toString(), obfuscatedAccountId);
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        final Purchase result = purchase;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(code, result);
            }
        });
    }

    public int consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_UNAVAILABLE;
    }
}
