/*
 * Runs Google sign-in and Google Play purchases through one shared instance. bind records the
 * current activity and creates the billing client once, and login signs in and hands the account
 * to ThirdLoginBinder.onSignIn or onSignInFailed. pay stores the order's callback URL and launches
 * the billing flow, and onPurchasesUpdated turns the outcome into result code 10, 11 or 33. A
 * successful purchase goes through deliver, which posts it to the callback URL on a background
 * thread and consumes it on the main thread only when the server answers status 0.
 */
package com.ralrirex.mobile.thirdSDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.play.billing.BillingClient;
import com.google.android.play.billing.Purchase;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Google 登录(账号登录/切换/绑定) 和 Google Play 支付
 */
public class GoogleBinder extends ThirdLoginBinder implements BillingClient.PurchasesUpdatedListener {
    private static GoogleBinder instance;
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Set by each pay call and read when the purchase result arrives, so only the latest pay
     * call's URL is held.
     */
    private String callbackUrl;

    public static synchronized GoogleBinder getInstance() {
        if (instance == null) {
            instance = new GoogleBinder();
        }
        return instance;
    }

    //初始化和每次登录时调用: 记录当前页面, 连接支付
    public void bind(Activity activity) {
        // A null activity leaves the stored activity and billing client as they were.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // The client is built once, on the application context, so it outlives the activity that
        // first bound it; later calls only replace the activity.
        if (billingClient == null) {
            billingClient = new BillingClient(activity.getApplicationContext(), this);
        }
    }

    //与 login 相同
    public void bind(Activity activity, boolean isBind) {
        login(activity, isBind);
    }

    //isBind true: 绑定到当前账号, 结果回调 LoginCallback; false: 以 Google 账号登录
    public void login(Activity activity, final boolean isBind) {
        bind(activity);
        // The listener gets null on failure. isBind is captured so that a failed bind answers the
        // LoginCallback, while a failed login shows a toast.
        GoogleSignInClient.getClient(activity).signIn(activity, new GoogleSignInClient.OnSignInListener() {
            @Override
            public void onSignIn(GoogleSignInAccount account) {
                if (account == null) {
                    onSignInFailed(isBind, "google sign in failed");
                } else {
                    GoogleBinder.this.onSignIn(isBind, "google", account.getId(), account.getIdToken());
                }
            }
        });
    }

    public void pay(String googleId, String orderId, String amount, String callbackUrl) {
        LogUtil.i("google pay productId = " + googleId + " orderId = " + orderId + " amount = " + amount + " callback = " + callbackUrl);
        // Rebinds with the SDK's current screen before launching; if no client exists even then,
        // the order fails at once with code 11.
        bind(TfzSDK.getInstance().getContext());
        if (billingClient == null) {
            TfzSDK.getInstance().onResult(11, "google billing not connected");
            return;
        }
        this.callbackUrl = callbackUrl;
        billingClient.launchBillingFlow(activity, googleId, orderId);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, Purchase purchase) {
        // Codes sent to the game are 11 for failure and 33 for a user cancel, and 10 for success
        // only after delivery. No purchase is consumed here; only deliver does that.
        if (responseCode == BillingClient.OK && purchase != null) {
            LogUtil.i("google purchase " + purchase.getOrderId() + " " + purchase.getProductId() + " order " + purchase.getObfuscatedAccountId());
            deliver(purchase, callbackUrl);
        } else if (responseCode == BillingClient.USER_CANCELED) {
            TfzSDK.getInstance().onResult(33, "google pay cancel");
        } else {
            TfzSDK.getInstance().onResult(11, "google pay fail " + responseCode);
        }
    }

    //把购买交给订单的 callback 地址(服务器核对并发货), 服务器确认后消耗并回调游戏
    private void deliver(final Purchase purchase, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonBean answer = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(("purchase_token=" + purchase.getPurchaseToken() + "&product_id=" + purchase.getProductId()).getBytes("UTF-8"));
                    // The \A delimiter reads the whole response body as one token, which is parsed
                    // as CommonBean. Any network or parse error leaves answer null.
                    answer = GsonUtil.getInstance().toModel(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next(), CommonBean.class);
                } catch (Exception e) {
                    LogUtil.e("google pay callback failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Only status 0 counts as delivered. In any other case the purchase stays
                // unconsumed and the game gets 11.
                final boolean delivered = answer != null && answer.getStatus() == 0;
                // Consuming and the game callback both run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (delivered) {
                            billingClient.consume(purchase.getPurchaseToken());
                            TfzSDK.getInstance().onResult(10, "google pay success");
                        } else {
                            TfzSDK.getInstance().onResult(11, "google pay not delivered");
                        }
                    }
                });
            }
        }).start();
    }
}
