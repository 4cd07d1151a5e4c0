/*
 * Listens over a WebSocket for the server's payment result and reports it through ADCenter and
 * local stores. onStartCommand calls connectSocket, which connects on a background thread and
 * schedules pollRunnable on the handler. Every 10 seconds pollRunnable replaces a closed or
 * missing client, and it stops after 600 seconds of checking. A message whose event is
 * order_notify is recorded in preferences, reported, acknowledged back to the server, and then
 * ends both the polling and the connection. socketClient and elapsedMillis are shared between the
 * connection thread, the handler's thread and the client callbacks.
 */
package com.ralrirex.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.storage.RechargeStore;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.model.QueryOrderBean;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听支付结果
 */

public class PayResultWebSocketService extends Service {

    private static final String notificationChannelId = AppInfo.getInstance().getAppName();

    /**
     * Null means there is no client. closeSocket resets it to null, and connectSocket only builds
     * a client while it is null, so a closed client must go through closeSocket before it can be
     * replaced.
     */
    TfzWebSocketClient socketClient;
    /**
     * Milliseconds of checking so far, advanced by 10000 per tick. It is reset to 0 at the limit
     * and whenever the client reports a close, so a reconnect starts a fresh 600-second window.
     */
    private long elapsedMillis;
    /**
     * Bound to the looper of the thread that creates the service, so pollRunnable runs there and
     * not on the connection thread.
     */
    private Handler handler = new Handler();

    /**
     * At 10000 ms per tick, the 600000 ms limit is reached after 60 ticks without a close. The
     * socket is then closed and the runnable is not posted again, so nothing reconnects until the
     * next start command.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 每10秒检查一次
            if (socketClient != null) {
                LogUtil.i("client.isClosed() = " + socketClient.isClosed());
                // A closed client is discarded first, because connectSocket skips creating a
                // client while socketClient is non-null.
                if (socketClient.isClosed()) {
                    closeSocket();
                    connectSocket(true);
                }
            } else {
                connectSocket(false);
                LogUtil.i("initSocketClient");
            }

            elapsedMillis += 10000L;

            LogUtil.i("TIME = " + elapsedMillis);
            // connectSocket 可能已排过一次，先去掉，避免两份同时运行
            handler.removeCallbacks(this);

            // 累计600秒后关闭连接，停止检查
            if (elapsedMillis >= 600000L) {
                // Resetting here lets a later start command count a full 600 seconds again.
                elapsedMillis = 0;
                closeSocket();
            } else {
                handler.postDelayed(this, 10000L);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent connects nothing and schedules no polling.
        if (intent != null) {
            // Only startPayResultService sets this extra, and only on Android O and later.
            boolean startForeground = intent.getBooleanExtra("startForeground", false);
            if (startForeground) {
                // 创建渠道
                NotificationChannel mNotificationChannel = new NotificationChannel(notificationChannelId,
                        "main_service", NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mNotificationChannel);

                Notification notification = new Notification.Builder(this)
                        .setChannelId(notificationChannelId)
                        .getNotification();
                // A foreground notification id must be nonzero, hence the fallback to 1 when the
                // app ID is 0.
                startForeground(TfzSDK.getInstance().getAppID() == 0 ? 1 :
                        TfzSDK.getInstance().getAppID(), notification);

                // 立马取消通知栏
                stopForeground(true);
            }

            // Each start command calls connectSocket again. A client that already exists is kept
            // and only the poll timer is rescheduled; elapsedMillis is not reset here.
            connectSocket(false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * pollRunnable passes true only when it replaces a closed client; start commands pass false.
     */
    private void connectSocket(final boolean checkOrder) {
        try {
            // websocket 阻塞主线程，要起线程启动
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The session id is read from preferences and URL-encoded for the query
                        // string; an empty stored value gives an empty parameter.
                        String sessionId = URLEncoder.encode(SpHelperUtil.getInstance(TfzSDK.getInstance()
                                .getApplication()).get("session_id", ""));

                        // 获取连接地址
                        String domain = URI.create(UrlConstant.url).getHost();
                        String wsUrl;
                        LoginBean.UserBean saveUserBean = UserStore.getInstance().getUserBean();
                        // 如果有配置，则使用配置的端口
                        // 如果没有则使用默认的
                        if (saveUserBean != null && !TextUtils.isEmpty(saveUserBean.getWs_port())) {
                            wsUrl = "ws://" + domain + ":" + saveUserBean.getWs_port() +
                                    "/pay/order/socket_connect?session_id=" + sessionId;
                        } else {
                            wsUrl = "ws://" + domain + ":9067/pay/order/socket_connect?session_id=" + sessionId;
                        }

                        if (checkOrder) {
                            if (!TextUtils.isEmpty(SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("order_id", ""))) {
                                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("order_id", "");
                            }
                        }

                        // wsUrl always contains '?', so the substring in the log below never gets
                        // index -1.
                        URI uri = URI.create(wsUrl);
                        // 日志中不输出 session_id
                        LogUtil.e("onStartCommand = " + wsUrl.substring(0, wsUrl.indexOf('?')));

                        // An existing client is left as it is, even if it is disconnected;
                        // pollRunnable is what replaces it.
                        if (socketClient == null) {
                            socketClient = new TfzWebSocketClient(uri) {
                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // Resetting the counter on close gives the reconnect made by
                                    // the next poll tick a full 600 seconds.
                                    elapsedMillis = 0L;
                                }

                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);

                                    // Only text containing order_notify anywhere is parsed; every
                                    // other message is dropped without a reply.
                                    if (TextUtils.isEmpty(message) || !message.contains("order_notify")) {
                                        return;
                                    }

                                    QueryOrderBean orderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                    if (orderBean == null) {
                                        // A message that parses to null is also dropped, and no
                                        // ACK is sent for it.
                                        return;
                                    }

                                    // 充值实收
                                    float amount = TextUtils.isEmpty(orderBean.getCallback_amount()) ? 0.0f : Float.parseFloat(orderBean.getCallback_amount());
                                    // Result "1" is the success path. Any other value, including
                                    // null, is reported as a failed payment with the collected
                                    // amount, which comes from callback_amount and is 0 when that
                                    // field is empty.
                                    if ("1".equals(orderBean.getResult())) {


                                        try {
                                            // The channel-callback flag is saved in the config, so
                                            // ADCenter activation and registration happen only on
                                            // a successful payment seen while the flag is false.
                                            // Errors here are swallowed, so the recharge
                                            // bookkeeping below still runs.
                                            boolean isOpen = ConfigStore.getInstance().getConfig().getChannelCallback();
                                            LogUtil.i("isOpen = " + isOpen);
                                            // 判断有没有激活事件
                                            if (!isOpen) {
                                                ConfigBean.Config config = ConfigStore.getInstance().getConfig();
                                                config.setChannelCallback(true);
                                                ConfigStore.getInstance().saveConfig(config);
                                                // 激活
                                                ADCenter.initComplete();
                                                // 注册事件
                                                ADCenter.onRegister(SpHelperUtil.getInstance(TfzSDK.getInstance()
                                                        .getContext()).get("uid", ""), "mobile", true);
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }



                                        try {
                                            // Records the order, then keeps running totals in
                                            // preferences as strings. For example, a stored
                                            // pay_amount of "12.5" plus an order amount of "6"
                                            // becomes "18.5", and pay_times "2" becomes "3". An
                                            // exception skips the rest of this block, so a failure
                                            // after the amount is written leaves the count
                                            // unchanged.
                                            RechargeStore.getInstance(TfzSDK.getInstance().getContext())
                                                    .saveRecharge(orderBean.getUsername(), orderBean.getAmount(), orderBean.getOrderId());

                                            SpHelperUtil cacheInstance = SpHelperUtil.getInstance(TfzSDK.getInstance()
                                                    .getApplication());

                                            String prePayAmountStr = cacheInstance.get("pay_amount", "0");
                                            float prePayAmount = Float.parseFloat(prePayAmountStr);
                                            float orderAmount = Float.parseFloat(orderBean.getAmount());
                                            float endAmount = prePayAmount + orderAmount;
                                            cacheInstance.put("pay_amount", String.valueOf(endAmount));

                                            String prePayTimesStr = cacheInstance.get("pay_times", "0");
                                            int prePayTimes = Integer.parseInt(prePayTimesStr);
                                            int endTimes = prePayTimes + 1;
                                            cacheInstance.put("pay_times", String.valueOf(endTimes));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The success report uses callback_amount, not the order
                                        // amount used for the totals, and is skipped when that
                                        // amount is 0 or missing.
                                        if (amount > 0.0f) {
                                            ADCenter.onPay(orderBean.getOrderId(), amount, true, orderBean.getFirstPay());
                                        }

                                        ADCenter.setRechargeNum(message);

                                    } else {
                                        // Failures are reported with whatever amount was
                                        // collected, even 0, and with first-pay set to false.
                                        ADCenter.onPay(orderBean.getOrderId(), amount, false, false);
                                    }

                                    // The ACK value is sent back as {"ACK": value}; a message
                                    // without ACK gets no reply.
                                    if (!TextUtils.isEmpty(orderBean.getACK())) {
                                        JSONObject ack = new JSONObject();
                                        try {
                                            ack.put("ACK", orderBean.getACK());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        send(ack.toString());
                                    }

                                    // The text filter above accepts any message containing
                                    // order_notify, but only an event field equal to it stops
                                    // polling and closes the connection; other accepted messages
                                    // leave the socket open.
                                    boolean result = !TextUtils.isEmpty(orderBean.getEvent())
                                            && orderBean.getEvent().equals("order_notify");

                                    if (result) {
                                        handler.removeCallbacks(pollRunnable);
                                        closeSocket();
                                        LogUtil.e("onMessage = close");
                                    }
                                }
                            };
                            // Waits on this thread until the handshake finishes. If connecting
                            // throws, the exception is only logged and socketClient stays set for
                            // the poll tick to inspect.
                            socketClient.connectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Runs on the calling thread right after the connection thread starts, so the first
            // check comes 10 seconds later however long the connect takes. Removing the callback
            // first leaves a single pending tick.
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, 10000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * socketClient is cleared in finally even if close throws, so the next connectSocket builds a
     * new client.
     */
    private void closeSocket() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling is removed before closing, so no pending tick can reconnect after the service is
        // destroyed.
        handler.removeCallbacks(pollRunnable);
        closeSocket();
    }

    /**
     * On Android O and later, the extra makes onStartCommand promote the service to the
     * foreground, as startForegroundService requires.
     */
    public static void startPayResultService(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
