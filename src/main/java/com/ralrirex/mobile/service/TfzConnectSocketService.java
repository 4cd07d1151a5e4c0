/*
 * Keeps a WebSocket session with the SDK server open for a bound client and acts on what the
 * server pushes. Binding starts the first connection. A ten-second heartbeat task on the handler
 * then rebuilds a closed or missing socket and pings once a minute while the app is visible.
 * Server messages can log the user out, show a blocking minor-play-time dialog, or record a
 * completed recharge and report it to ADCenter. The heartbeat, the socket callbacks and the exit
 * path all share socketClient, and closeSocket always nulls it so the next connectSocket builds a
 * fresh client.
 */
package com.ralrirex.mobile.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.model.QueryOrderBean;
import com.ralrirex.mobile.storage.RechargeStore;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.ui.CommonTipsFragmentDialog;
import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class TfzConnectSocketService extends Service {

    /**
     * Notification channel id, used only when onBind is asked to go foreground.
     */
    private String channelId = "ConnectSocketService";

    /**
     * Android creates the service on the main thread, so this handler runs heartbeatTask and the
     * timeout reconnect on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Current client; null means there is no connection, and connectSocket builds a new client
     * only while this is null.
     */
    TfzWebSocketClient socketClient;
    private LocalBinder binder = new LocalBinder();
    /**
     * Milliseconds counted by heartbeat ticks; onClose resets it to 0, so the once-a-minute ping
     * count starts over with each connection.
     */
    private long elapsedMillis;
    /**
     * Returned from onBind as a plain token that exposes no methods, so binding only starts and
     * stops the socket.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

    }


    /**
     * Runs every ten seconds: a closed client is discarded and rebuilt, and a null one is built,
     * before the tick is counted. postDelayed is the last step, so a throw earlier in the body
     * stops the cycle until onOpen or a timeout close posts it again.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (socketClient != null) {
                    LogUtil.i("client.isClosed() = " +socketClient.isClosed());
                    if (socketClient.isClosed()) {
                        closeSocket();
                        connectSocket(true);
                    }
                } else {
                    connectSocket(false);
                    LogUtil.i("initSocketClient");
                }

                // Counts this tick even when it has just started a reconnect, since only onClose
                // resets the count.
                elapsedMillis += 10000;
                LogUtil.i("TIME = " + elapsedMillis + " isBackground : " + isAppInBackground(TfzSDK.getInstance().getContext())+ "  " + (elapsedMillis % 60000 == 0) );

                // Pings only on whole-minute counts while the socket is open and the app is in the
                // foreground; e.g. the sixth tick reaches 60000, and 60000 % 60000 == 0 sends a
                // ping.
                if ((socketClient != null && socketClient.isOpen()) & (elapsedMillis % 60000 == 0) && !isAppInBackground(TfzSDK.getInstance().getContext())) {
                    socketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                }

                // Reposts itself; onOpen removes any pending copy before posting, which keeps a
                // single copy queued after each connect.
                handler.postDelayed(heartbeatTask, 10000); // 10秒
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TfzConnectSocketService.class.getSimpleName() + "  onBind "+ intent.getDataString());
        // bindSocketService sets this extra on Android O and later; the service enters the
        // foreground with an empty notification, and stopForeground(true) leaves it at once,
        // removing that notification.
        if (intent.getBooleanExtra("startForeground", false)) {
            // 启动前台服务
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "main_service",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this).setChannelId(channelId);
            Notification notification = builder.getNotification();// 获取构建好的通知
            // startForeground needs a non-zero notification id, so an app id of 0 is mapped to 1.
            int appId = TfzSDK.getInstance().getAppID() == 0 ? 1 : TfzSDK.getInstance().getAppID();
            startForeground(appId, notification);
            stopForeground(true);
        }

        // Binding opens the first connection, and its onOpen starts the heartbeat;
        // forceAdultVerify is then read from config, where only "1" turns on the minor time checks
        // in onMessage.
        connectSocket(false);
        //是否启动强制实名认证
        forceAdultVerify = ConfigStore.getInstance().getConfig().getForceAdultVerify().equals("1");

        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TfzConnectSocketService.class.getSimpleName() + "  onDestroy ");

    }
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e(TfzConnectSocketService.class.getSimpleName() + "  onUnbind " + intent.getDataString());
        // Removes the heartbeat before closing; otherwise the next tick would find the null client
        // and reconnect.
        handler.removeCallbacks(heartbeatTask);
        closeSocket();
        return super.onUnbind(intent);
    }

    /**
     * Overrides the service's own Context.unbindService, so calls on this service only log and
     * unbind nothing; clients unbind through unbindSocketService with their own context.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtil.e(TfzConnectSocketService.class.getSimpleName() + "  unbindService " +conn);
    }


    /**
     * Ends the session after a server eviction or an answer to the minor dialog. It hides the
     * dialog, then stops the heartbeat before closing the socket so no tick reconnects, then logs
     * out on the SDK activity's UI thread.
     */
    private void exitApp() {

        try {
            // Dismissing can throw if the host activity is gone; the catch lets the shutdown
            // continue.
            if (nonAgeDialog != null && nonAgeDialog.getDialog() != null && nonAgeDialog.getDialog().isShowing()) {
                nonAgeDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        handler.removeCallbacks(heartbeatTask);
        closeSocket();
        TfzSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().logout();

            }
        });
    }

    /**
     * Created once and reused, so repeated online_today messages never stack dialogs.
     */
    private CommonTipsFragmentDialog nonAgeDialog;
    /**
     * Server time from the latest online_today message that passed all checks.
     */
    private Date serverTime;
    private boolean forceAdultVerify; // 是否启动强制实名认证

    /**
     * Shows the minor-play-time dialog on the main thread; any result from its callback calls
     * exitApp.
     */
    private void showNonAgeDialog() {
        TfzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (nonAgeDialog == null) {
                    nonAgeDialog = CommonTipsFragmentDialog.newInstance(
                            "tfz_str_nonage_tip",
                            "tfz_str_quit_str"
                            , 1);
                    nonAgeDialog.setCallbacks(new CommonTipsFragmentDialog.TipsCallback() {
                        @Override
                        public void onTipsResult(int type, String msg) {
                            exitApp();
                        }
                    }, null);
                }

                // A dialog that is already on screen is left alone, so a second message does not
                // show it twice.
                if (nonAgeDialog.getDialog() == null || !nonAgeDialog.getDialog().isShowing()) {
                    nonAgeDialog.showDialog(TfzSDK.getInstance().getContext().getFragmentManager(), "");
                }
            }
        });

    }



    /**
     * Runs on a new thread because connectBlocking waits for the handshake and must not hold up
     * the main looper. No client is created while one already exists; the heartbeat and onClose
     * clear the field first.
     */
    private void connectSocket(boolean isReConnect) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                      try {
                          LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                          URI uri = URI.create(UrlConstant.url);
                          String host = uri.getHost();
                          // The socket host comes from the HTTP base URL and the port from the
                          // logged-in user, and the session id and IMEI are URL-encoded to keep
                          // them inside the query string. A null user bean throws here; the catch
                          // below leaves socketClient null, so the next tick retries.
                          String url = "ws://" + host + ":" + userBean.getWs_port() + "/sdk/socket_connect?session_id=" + URLEncoder.encode(userBean.getSessionId()) + "&game_id=" + TfzSDK.getInstance().getMetaData().getInt("TFZ_HW_GAME_ID") + "&sdk_ver=" + TfzPlatform.getVersion() + "&device_imei=" + URLEncoder.encode(DeviceInfo.getInstance().getDeviceImei());

                          URI socketUri = URI.create(url);
                          LogUtil.e("initSocketClient host = " + host + ":" + userBean.getWs_port());

                          // Only a missing client is replaced; an existing one, open or still
                          // connecting, is kept.
                          if (socketClient == null) {

                              socketClient = new TfzWebSocketClient(socketUri) {
                                  @Override
                                  public void onClose(int code, String reason, boolean remote) {
                                      super.onClose(code, reason, remote);

                                      // Only the current client clears the field, so a stale
                                      // client that closes late cannot null out a newer one.
                                      if (socketClient == this) {
                                          closeSocket();
                                      }
                                      // Restarts the minute count for the next connection.
                                      elapsedMillis = 0;
                                  }

                                  @Override
                                  public void onMessage(String message) {
                                      super.onMessage(message);


                                      // Eviction messages are matched by substring first. A
                                      // message containing "event" never reaches the online_today
                                      // branch, though the order_notify check below still runs for
                                      // it.
                                      if (message.contains("event")) { // 服务器驱逐性消息
                                          try {
                                              JSONObject jsonObject = new JSONObject(message);
                                              String event = jsonObject.optString("event");

                                              // A timeout close ends the socket and posts the
                                              // heartbeat, whose first tick finds no client and
                                              // reconnects ten seconds later; any other close logs
                                              // the user out.
                                              if (event.equals("close")) {
                                                  boolean isTimeout = jsonObject.optBoolean("timeout");

                                                  if (isTimeout) {
                                                      closeSocket();
                                                      handler.postDelayed(heartbeatTask, 10000); // 10秒
                                                  } else {
                                                      exitApp();
                                                  }
                                              }
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                      }
                                      //防沉迷协议
                                      else if (message.contains("online_today")) {
                                          try {
                                              // Only users whose adult flag is set and is not "1"
                                              // go further; anyone else is ignored here.
                                              String adult = UserStore.getInstance().getUserBean().getAdult();
                                              String id_card = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("id_card", null);
                                              //只处理已实名的未成年人
                                              if (!TextUtils.isEmpty(adult) && !adult.equals("1")) {

                                                  // When no id card is stored, this return leaves
                                                  // onMessage entirely, so the message also skips the
                                                  // order_notify handling below.
                                                  if (TextUtils.isEmpty(id_card))
                                                      return;

                                                  JSONObject jsonObject = new JSONObject(message);

                                                  // kid_ban_time holds a comma-separated list of
                                                  // hours; the timestamp is in seconds and is
                                                  // multiplied by 1000 below.
                                                  String kidBanTime = SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).get("kid_ban_time", "");
                                                  long timestamp = jsonObject.optLong("timestamp");
                                                  if (!TextUtils.isEmpty(kidBanTime) && timestamp > 0) {
                                                      if (forceAdultVerify) {
                                                          serverTime = new Date(timestamp * 1000);
                                                          Calendar calendar = Calendar.getInstance();
                                                          calendar.setTime(serverTime);

                                                          // Compares the hour as text in the device's default
                                                          // time zone; e.g. kid_ban_time "20,21" and a server
                                                          // time of 20:15 local give "20", so contains is
                                                          // true. Entries with spaces or leading zeros never
                                                          // match.
                                                          boolean contains = Arrays.asList(kidBanTime.split(",")).contains(calendar.get(Calendar.HOUR_OF_DAY) + "");

                                                          // Outside holidays the dialog appears for every
                                                          // online_today message that passes the checks; on
                                                          // holidays it appears only during a listed hour.
                                                          boolean isHoliday = ConfigStore.getInstance().getConfig().getIs_holiday().equals("1");

                                                          //非节假日都禁止登陆
                                                          if (!isHoliday) {
                                                              showNonAgeDialog();
                                                          }
                                                          //节假日才开启限流机制
                                                          else {
                                                              if (contains) {
                                                                  showNonAgeDialog();
                                                              }
                                                          }

                                                          LogUtil.e(calendar.get(Calendar.HOUR_OF_DAY) + " " + GsonUtil.getInstance().toJson(Arrays.asList(kidBanTime.split(","))) + " isHoliday " + isHoliday);


                                                      }
                                                  }
                                              }
                                          } catch (Throwable e) {
                                              e.printStackTrace();
                                          }
                                      }

                                      // Separate from the branches above, any message containing
                                      // order_notify is parsed as an order result.
                                      if (!TextUtils.isEmpty(message) && message.contains("order_notify")) {
                                          LogUtil.e("=========Start==============" + message);
                                          QueryOrderBean orderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                          LogUtil.e("=========orderBean ==============" + (orderBean != null));
                                          if (orderBean != null) {
                                              // An empty callback amount counts as 0, which later
                                              // suppresses the success report to ADCenter; a
                                              // non-numeric one throws out of onMessage.
                                              float amount = TextUtils.isEmpty(orderBean.getCallback_amount()) ? 0 : Float.parseFloat(orderBean.getCallback_amount());
                                              LogUtil.e("=========callbackAmount ==============" + amount + "   " + orderBean.getResult());
                                              //成功充值
                                              if ("1".equals(orderBean.getResult())) {

                                                  //渠道回调检测
                                                  try {

                                                      // The channel flag is saved in config, so this
                                                      // ADCenter init and register run at most once until
                                                      // the config is replaced.
                                                      boolean isOpen = ConfigStore.getInstance().getConfig().getChannelCallback();
                                                      LogUtil.i("isOpen = " + isOpen);
                                                      if (!isOpen) {
                                                          ConfigBean.Config config = ConfigStore.getInstance().getConfig();
                                                          config.setChannelCallback(true);
                                                          ConfigStore.getInstance().saveConfig(config);
                                                          ADCenter.initComplete();
                                                          ADCenter.onRegister(SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).get("uid", ""), "mobile", true);
                                                      }

                                                  } catch (Throwable e) {
                                                      e.printStackTrace();
                                                  }

                                                  //保存到本地
                                                  try {
                                                      RechargeStore.getInstance(TfzSDK.getInstance().getContext()).saveRecharge(orderBean.getUsername(), orderBean.getAmount(), orderBean.getOrderId());
                                                      SpHelperUtil helper = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
                                                      // Running totals are stored as strings; e.g. a
                                                      // stored "12.0" plus an order amount "6" gives
                                                      // "18.0", and pay_times "2" becomes "3". A
                                                      // non-numeric value throws after saveRecharge has
                                                      // already run and skips the remaining counter
                                                      // updates.
                                                      float payAmount = Float.parseFloat(orderBean.getAmount());
                                                      helper.put("pay_amount", String.valueOf(Float.parseFloat(helper.get("pay_amount", "0")) + payAmount));

                                                      helper.put("pay_times", String.valueOf(Integer.parseInt(helper.get("pay_times", "0")) + 1));

                                                  } catch (Exception ignore) {

                                                  }

                                                  // Success is reported only with a positive callback
                                                  // amount, while a failure is always reported with
                                                  // the parsed amount.
                                                  if (amount > 0) {
                                                      ADCenter.onPay(orderBean.getOrderId(), amount, true, orderBean.getFirstPay());
                                                  }

                                                  ADCenter.setRechargeNum(message);
                                              } else {
                                                  ADCenter.onPay(orderBean.getOrderId(), amount, false, false);
                                              }
                                          }
                                          System.out.println("=========end==============");
                                      }
                                  }

                                  @Override
                                  public void onOpen(ServerHandshake handshakedata) {
                                      super.onOpen(handshakedata);


                                      //连接成功立刻发送心跳
                                      if (socketClient != null && !socketClient.isClosed()) {
                                          // On connect a ping goes out at once if the app is
                                          // visible, without waiting for the first minute.
                                          if (!isAppInBackground(TfzSDK.getInstance().getContext())) {
                                              socketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                                          }
                                      }

                                      // Drops any queued heartbeat before posting one, so a
                                      // reconnect never leaves two loops running.
                                      handler.removeCallbacks(heartbeatTask);
                                      handler.postDelayed(heartbeatTask, 10000); // 10秒
                                  }
                              };
                              socketClient.connectBlocking();
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }


                }
            }).start();



        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    /**
     * Closes the current client and clears the field in finally, even if close throws, so
     * connectSocket can build a fresh one.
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

    /**
     * Starts out as background and reports foreground only when a process named after the package
     * has foreground or visible importance; a null process list or any exception leaves it true.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isBackGround = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.processName.equals(context.getPackageName())) {
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            isBackGround = false;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return isBackGround;
    }

    /**
     * Shared by every caller, so it reflects only the most recent bindSocketService result.
     */
    private static boolean isBound;
    public static void bindSocketService(Context context, ServiceConnection conn, int flags) {
        try {
            Intent intent = new Intent(context, TfzConnectSocketService.class);
            // On O and later the extra makes onBind call startForeground; both branches bind in
            // the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("startForeground", true);
                isBound = context.bindService(intent, conn, flags);
            } else {
                isBound = context.bindService(intent, conn, flags);
            }

            LogUtil.i("bindService bindService " + isBound);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void unbindSocketService(Context context, ServiceConnection conn) {
        try {

            // Unbinds only after a successful bind, then clears the flag so a second call does
            // nothing.
            if (isBound) {
                context.unbindService(conn);
                isBound = false;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
