/*
 * Connects a game's activity to the platform SDK for initialization, login, payment, exit and role
 * reporting. initSDK stores the activity and game callback and requests the remote config. A
 * successful config response runs init, which registers the result listener and restores saved
 * settings. configCallBackHandle then settles the login mode and any update before initConfig
 * persists the settings and reports init. The instance keeps mutable state (mContext, loginSwift,
 * bean, errCount, autoLogin) that the HTTP callbacks onSuccess and onFailed update by request
 * path. Payment chains two posts in getOrder, guarded by TfzPlatform.GETORDER_STATU. Login
 * responses are saved to SharedPreferences-style storage through SpHelperUtil and then reported to
 * the game callback.
 */
package com.ralrirex.game.sdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzInitResult;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzPayResult;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKListener;
import com.ralrirex.game.sdk.TfzSDKRealNameListener;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.crash.CrashLog;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.info.UserExtraDataStore;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.AggregationOrderBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.service.TfzConnectSocketService;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.thirdSDK.GoogleBinder;
import com.ralrirex.mobile.thirdSDK.SdkSessionManager;
import com.ralrirex.mobile.ui.LoginManager;
import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.update.UpdateHelper;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.ui.weight.dialog.TfzExitDialogFragment;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.ToolUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * @description:对接器
 */
public class TfzConnectSDK implements IHttpCallBack {

    /**
     * Static so the static getmSDKCallBack can return it; it is assigned only in initSDK, and the
     * listener below calls it without a null check, so initSDK must run before any SDK result
     * arrives.
     */
    private static TfzSDKCallBack mSDKCallBack;//游戏回调方法
    private SpHelperUtil spHelperUtil;
    /**
     * Static and set through setRealNameListener; saveLoginData and onOpenRealNamePop check it for
     * null before calling it, but onOpenRealNamePop passes it to TfzRealNamePop as it is.
     */
    public static TfzSDKRealNameListener mRealNameListener;
    /**
     * Loading dialog created by showLoading; dismissLoading closes it at the end of each onFailed
     * and of most onSuccess paths of this object.
     */
    private Dialog dialog;
    /**
     * Host activity, set by initSDK and again by init; it is used for toasts, resources,
     * preferences and UI-thread posting.
     */
    private Activity mContext;
    /**
     * Saved state from initSDK, handed to TfzPlatform.tfzOnCreate later in init.
     */
    private Bundle bundle;
    private TfzPayParams payParams;
    /**
     * Set by login() while the config is still unknown, so that initConfig starts the login once
     * the config has arrived; initConfig clears it before calling login so it fires once.
     */
    private boolean autoLogin;
    /**
     * Created lazily on the first sdkExit that needs the built-in dialog, then reused on every
     * later call.
     */
    private TfzExitDialogFragment tfzExitDialogFragment;
    /**
     * Count of consecutive config failures, reloaded from the "config_err_count" preference in
     * init. Trace: three failures move it 1, 2, 3; at 3 it is reset to 0 and the backup URL is
     * used.
     */
    private int errCount;
    /**
     * Login mode: "-1" until a config has been handled (and again after a config failure), "1" as
     * the fallback, "0" to route exit, logout and role data to ThreeFiveZeroUser; any other value
     * takes the default branches.
     */
    private String loginSwift = "-1";//登录类型
    /**
     * Incremented when a payment is requested while an order is pending; it cycles 1, 2, then
     * wraps to 0.
     */
    private int payErrCount;
    /**
     * Last ConfigBean received from the config request; configCallBackHandle reads its Config, and
     * onSuccess sets it only when the response has that type.
     */
    private ConfigBean bean;
    private static TfzConnectSDK mInstance;


    /**
     * Created on the first call; every later call returns the same object, so all the state above
     * is shared by every caller.
     */
    public static TfzConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TfzConnectSDK();
        }
        return mInstance;
    }

    /**
     * 获取明天的时间戳
     */
    private long getNextDayTime() {
        // Formatting the current time as a date alone and parsing it back yields local midnight of
        // today; adding 86,400,000 ms gives the next midnight. For example, 15:30 today becomes
        // 00:00 tomorrow.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        long time = 0L;
        try {
            time = formatter.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse error it returns 0. isShowBindPhone stores that 0, so its next call
            // treats the stored time as unset and resets the daily count again.
            return 0;
        }
        return time + (24 * 60 * 60 * 1000);
    }


    /**
     * 请求渠道订单
     */
    private void getOrder(final TfzPayParams params) {
        // The channel identifier sent with every order request is fixed to this value.
        final String aid = "google";

        // First step: paySwitch with price and server id, parsed as CommonBean. Status 0 allows
        // order creation, and the bean's bool flag later picks web payment or Google billing.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().paySwitch(params.getPrice(), params.getServerId()), new IHttpCallBack() {
            @Override
            public <T> void onFailed(String path, final T data) {
                // Each failure path resets GETORDER_STATU to END so sdkPay accepts a new attempt.
                // Code 11 goes through TfzSDK.onResult; the listener registered in init forwards
                // it to onPayResult.
                TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
                TfzSDK.getInstance().onResult(11, "onFailed");
            }

            @Override
            public <T> void onSuccess(String path, T data) {
                final CommonBean dataBean = (CommonBean) data;
                if (dataBean != null && dataBean.getStatus() == 0) {
                    // Second step: creates the order with the last saved username, the price as a
                    // string and the role details. The response class is null, so the data arrives
                    // as a raw String that is parsed with Gson below.
                    HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().getOrder(SpHelperUtil.getInstance(mContext).get("last_username", ""), params.getPrice() + "", params.getExtension(), params.getServerId(), params.getRoleName(), params.getRoleId(), params.getProductName(), aid), new IHttpCallBack() {
                        @Override
                        public <T> void onFailed(String path, T data) {
                            TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
                            String msg = (String) data;
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.showToast(mContext, msg);
                            }

                            TfzSDK.getInstance().onResult(11, "get Order Failed");
                        }

                        @Override
                        public <T> void onSuccess(String path, T data) {
                            TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
                            AggregationOrderBean bean = GsonUtil.getInstance().toModel((String) data, AggregationOrderBean.class);
                            if (bean != null) {
                                // Status 0 and -99 are both treated as a created order. The order
                                // id is set on params and also stored trimmed under "order_id"
                                // before any payment starts.
                                if (bean.getStatus() == 0 || bean.getStatus() == -99) {
                                    params.setOrderID(bean.getOrder_id());
                                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("order_id", bean.getOrder_id().trim());
                                    // ThreeFiveZeroPay.pay runs in both routes; after it, the
                                    // payment continues either in the web view or through Google
                                    // billing.
                                    ThreeFiveZeroPay.getInstance().pay(params);
                                    SpHelperUtil.getInstance(mContext).put("pay_call_back", bean.getCallback());
                                    // The flag comes from the first (paySwitch) response, not from
                                    // the order. true opens PayWebViewActivity with the params;
                                    // false starts Google billing with the product id, order id,
                                    // amount and callback.
                                    if (dataBean.isBool()) {
                                        PayWebViewActivity.start(mContext, params);
                                    } else {
                                        GoogleBinder.getInstance().pay(params.getGoogleId(), bean.getOrder_id(), bean.getAmount(), bean.getCallback());

                                    }

                                    // Returning here skips the failure report below, which is
                                    // reached only when parsing gave null or the status was
                                    // neither 0 nor -99.
                                    return;
                                }
                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                    ToastUtil.showToast(mContext, bean.getMsg());
                                }
                            }

                            TfzSDK.getInstance().onResult(11, "get Order Failed");
                        }
                    }, null);
                } else {
                    // Taken when the paySwitch response is null or its status is not 0; the order
                    // request is never sent.
                    TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
                    TfzSDK.getInstance().onResult(11, "get Order Failed");
                }
            }
        }, CommonBean.class);
    }


    /**
     * SDK回调方法
     */
    public static TfzSDKCallBack getmSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * SDK初始化
     *
     * @param context 上下文
     */
    public void initSDK(Activity context, Bundle savedInstanceState, TfzSDKCallBack tfzSDKCallBack) {
        LogUtil.i("initSDK");
        if (TfzPlatform.getInstance().tfzGetIsDebug()) {
            Log.i("OV350", "start initSDK ");
        }
        // The rest of the setup runs asynchronously: getConfigApi's response reaches onSuccess,
        // which calls init and then configCallBackHandle.
        this.mContext = context;
        this.bundle = savedInstanceState;
        TfzConnectSDK.mSDKCallBack = tfzSDKCallBack;
        TfzSDK.getInstance().setContext(context);
        getConfigApi();
    }

    /**
     * Requires bean and bean.getConfig() to be non-null; onSuccess checks both before calling
     * init, which ends here.
     */
    private void configCallBackHandle() {
        ConfigBean.Config configBean = bean.getConfig();

        loginSwift = configBean.getLogin_swift();
        // An empty login mode, or the literal text "null", falls back to "1".
        if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
            loginSwift = "1";
        }

        // Without a channel the mode is forced to "1". With a channel, a "1" persisted by an
        // earlier initConfig overrides the config, so once saved it sticks: config "0" with stored
        // "1" gives "1".
        if (TextUtils.isEmpty(TfzSDK.getInstance().getCurrChannel())) {//如果没有渠道号
            loginSwift = "1";
        } else {
            String login_swift = SpHelperUtil.getInstance(mContext).get("login_swift", "");
            if (!TextUtils.isEmpty(login_swift) && login_swift.equals("1")) {
                loginSwift = "1";
            }
        }


        String update_content = configBean.getUpdateContent();
        String update_imei = configBean.getUpdateImei();
        final String update_url = configBean.getUpdateUrl();
        String update_switch = configBean.getUpdateSwitch();//更新开关（-1弹窗提示更新，1直接更新，其他不更新）

        // "-1" asks the user first, "1" updates without asking, and any other value skips
        // updating. Whenever updateApk returns true, initConfig is not reached, so init is not
        // reported for that run.
        switch (update_switch) {
            case "-1":
                String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_title"));
                String ok = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update"));
                String cancel = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_cancel"));
                BaseDialogUtils.UpdateDialog(mContext,
                        title,
                        update_content,
                        ok,
                        cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // updateApk returns false when this device is not targeted; setup
                                // then continues as if the user had cancelled.
                                if (!updateApk(update_imei, update_url, update_content, true, false)) {
                                    initConfig(configBean);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initConfig(configBean);
                            }
                        });
                break;
            case "1":
                if (!updateApk(update_imei, update_url, update_content, false, true)) {
                    initConfig(configBean);
                }
                break;
            default:
                initConfig(configBean);
                break;
        }

    }


    /**
     * 更新
     */
    public boolean updateApk(String update_imei, final String update_url, final String update_content, boolean isupdateTitle, boolean forceUpdate) {
        // An empty target list means every device updates. Otherwise the device IMEI must be in
        // the list: "a|b" is split on the pipe, and a device "b" matches. A single value must
        // match exactly.
        if (!TextUtils.isEmpty(update_imei)) {//不为空的话指定imei升级，为空的话所有人都升级
            boolean tag = false;
            try {
                if (update_imei.contains("|")) {//按设备imei升级
                    String[] phoneImeis = update_imei.split("\\|");
                    if (phoneImeis.length > 0) {
                        List<String> items = Arrays.asList(phoneImeis);
                        if (items.contains(DeviceInfo.getInstance().getDeviceImei())) {
                            tag = true;
                        }
                    }
                } else {//按设备imei升级
                    if (update_imei.equals(DeviceInfo.getInstance().getDeviceImei())) {
                        tag = true;
                    }
                }
            } catch (Exception e) {
                // Any exception while reading or comparing the IMEI counts as "not targeted", so
                // no update starts.
                tag = false;
            }

            if (!tag) {
                return false;
            }

        }

        // Returns true only after the update has been started; callers use false to continue the
        // normal init.
        UpdateHelper.startUpdate(mContext, update_url, update_content, isupdateTitle, forceUpdate);
        return true;
    }

    /**
     * sdk配置初始化
     *
     * @param configBean sdk配置
     */
    private void initConfig(ConfigBean.Config configBean) {
        spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());

        spHelperUtil.put("login_swift", loginSwift);
        // Missing money, frequency and online-time values are stored as "0" so that
        // isShowBindPhone can parse them as numbers. kid_ban_time is stored as received.
        spHelperUtil.put("bind_cellphone_money", TextUtils.isEmpty(configBean.getBindCellphoneMoney()) ? "0" : configBean.getBindCellphoneMoney());
        spHelperUtil.put("bind_cellphone_frequency", TextUtils.isEmpty(configBean.getBindCellphoneFrequency()) ? "0" : configBean.getBindCellphoneFrequency());
        spHelperUtil.put("kid_online_time", !TextUtils.isEmpty(configBean.getKid_online_time()) ? configBean.getKid_online_time() : "0");
        spHelperUtil.put("kid_ban_time", configBean.getKid_ban_time());
        // A non-empty backup URL from the config replaces the base URL, with a trailing slash. It
        // is saved as "base_url", which init restores on the next start.
        UrlConstant.url = !TextUtils.isEmpty(configBean.getBackup_app_url()) ? configBean.getBackup_app_url() + "/" : UrlConstant.url;
        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.url);
        // In mode "1", success is reported right away: onResult(1) reaches the listener, which
        // calls onInitResult(1). Other modes leave init to TfzSDK.init.
        if (loginSwift.equals("1")) {
            TfzSDK.getInstance().onResult(1, "init success");
        } else {
            TfzSDK.getInstance().init(mContext);
        }
        TfzSDK.getInstance().setIsplatfrom(loginSwift);
        ADCenter.initComplete();
        TfzSDK.getInstance().showLifeCycleMethod();
        // Resumes a login that was requested before the config arrived.
        if (autoLogin) {
            autoLogin = false;
            login();
        }

    }


    /**
     * 是否弹出绑定手机号提示
     * 充值总金额达到配置金额，且当天弹出次数少于频率上限
     * 以上条件达成时弹窗
     */
    private boolean isShowBindPhone() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        // The counter key holds the current SDK user id, so saveLoginData must set that id before
        // calling this; the next-midnight time is a single value shared by all users.
        String keyName = TfzSDK.getInstance().getSDKUserID() + "_bind_phone_frequency";
        long current = System.currentTimeMillis();
        long bind_phone_time = (long) spHelperUtil.get("bind_phone_time", 0L);
        // Once the stored next midnight has passed (or none is stored), the next midnight is saved
        // and this user's count drops to 0, so the limit applies per day.
        if (current >= bind_phone_time || bind_phone_time == 0) {
            spHelperUtil.put("bind_phone_time", getNextDayTime());//存储次日零点时间
            spHelperUtil.put(keyName, 0);
        }
        // Integer.valueOf and Float.valueOf throw on non-numeric text; saveLoginData catches
        // Throwable around this call.
        int countFrequency = Integer.valueOf(spHelperUtil.get("bind_cellphone_frequency", "0"));//每天上限次数
        int currentFrequency = spHelperUtil.get(keyName, 0);//当前次数
        float rechargeAmount = Float.valueOf(spHelperUtil.get("pay_user_amount", "0"));//当前充值总金额
        float maxAmount = Float.valueOf(spHelperUtil.get("bind_cellphone_money", "0"));//弹窗所需充值金额

        LogUtil.i("countFrequency = " + countFrequency + " currentFrequency = " + currentFrequency + " rechargeAmount = " + rechargeAmount + "  maxAmount " + maxAmount + "  " + TfzSDK.getInstance().getSDKUserID());

        // A positive amount threshold requires total recharge of at least that amount. A positive
        // daily limit then caps the shows, and each true result counts. Example: threshold 100,
        // recharged 150, limit 2, count 1 gives count 2 and true; the next call returns false
        // until midnight. A limit of 0 always returns true.
        if (maxAmount > 0) {
            if (rechargeAmount >= maxAmount) {//该弹窗了
                if (countFrequency > 0) {
                    if (currentFrequency < countFrequency) {
                        spHelperUtil.put(keyName, currentFrequency + 1);
                        return true;
                    } else {//超过上限
                        return false;
                    }
                } else {
                    spHelperUtil.put(keyName, 0);
                    return true;
                }
            } else {//不该弹窗
                return false;
            }
        } else {
            if (countFrequency > 0) {
                if (currentFrequency < countFrequency) {
                    spHelperUtil.put(keyName, currentFrequency + 1);
                    return true;
                } else {//超过上限
                    return false;
                }
            } else {
                spHelperUtil.put(keyName, 0);
                return true;
            }
        }
    }


    private boolean isSupportExit() {
        // Only mode "0" asks the channel whether it has its own exit; every other mode uses the
        // built-in exit dialog.
        if (loginSwift.equals("0")) {
            return ThreeFiveZeroUser.getInstance().isSupport("exit");
        }
        return false;
    }


    /**
     * 登录
     */
    private void login() {
        // "-1" means no config has been handled yet, so the config is requested again and
        // autoLogin lets initConfig call login once it has arrived.
        switch (loginSwift) {
            case "-1":
                autoLogin = true;
                getConfigApi();
                break;
            default:
                LoginManager.getInstance().startLogin(mContext);
                break;
        }
    }


    private void setCallBackListener(final Activity activity) {
        // After this registration, TfzSDK results reach the game through the listener below.
        TfzSDK.getInstance().setSDKListener(listener);

    }

    TfzSDKListener listener = new TfzSDKListener() {
        @Override
        public void onInitResult(TfzInitResult result) {
        }

        @Override
        public void onResult(int code, String desc) {
            // Codes 10, 11, 33 and 48 are payment outcomes, 8 is logout and 1 is init success; any
            // other code is ignored.
            switch (code) {
                case 10:
                case 11:
                case 33:
                case 48:
                    mSDKCallBack.onPayResult(code);
                    break;
                case 8:
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 1:
                    mSDKCallBack.onInitResult(1);
                    LogUtil.i("onResult:init success");
                    break;
            }
        }

        @Override
        public void onPayResult(TfzPayResult result) {
        }

        @Override
        public void onAuthResult(TfzToken token) {
            // A failed token is only logged; the game gets no login callback for it.
            if (token.isSuc()) {
                mSDKCallBack.onLoginResult(token);
            } else {
                LogUtil.i("get Token fail !");
            }
        }

        @Override
        public void onLogout() {
            // When an activity is known, the logout callback is posted to the UI thread; otherwise
            // it runs on the calling thread.
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("logout sdk inner");
                        mSDKCallBack.onLogoutResult(8);
                    }
                });
            } else {
                mSDKCallBack.onLogoutResult(8);
            }
        }

        @Override
        public void onExitResult(boolean isExit) {
            // The game is told about the exit first. Only when isExit is true are all activities
            // finished and the process ended with System.exit(0).
            mSDKCallBack.onExit();
            if (isExit) {
                TfzSDK.getInstance().finishAllActivity();
                System.exit(0);
            }
        }

    };

    /**
     * 退出游戏
     */
    public void sdkExit(final Activity activity) {
        // In mode "0" with channel exit support, the channel's exit runs on the UI thread; in
        // every other case the built-in dialog is used.
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThreeFiveZeroUser.getInstance().exit();
                }
            });
        } else {     //SDK内部的退出弹框
            if (tfzExitDialogFragment == null) {
                tfzExitDialogFragment = TfzExitDialogFragment.newInstance()
                        .setExitListener(new TfzExitDialogFragment.ExitListener() {
                            @Override
                            public void exitSuccess() {
                                // Confirming dismisses the dialog and reports exit true through
                                // TfzSDK.
                                tfzExitDialogFragment.dismiss();
                                TfzSDK.getInstance().showLifeCycleMethod();
                                TfzSDK.getInstance().onExitResult(true);
                            }
                        });

            }
            try {
                // Each call toggles the dialog: it is shown if not visible and dismissed if
                // visible. Exceptions from showing are logged, not thrown.
                if (tfzExitDialogFragment.getDialog() == null || (!tfzExitDialogFragment.getDialog().isShowing())) {
                    tfzExitDialogFragment.show(activity.getFragmentManager(), "");
                } else {
                    tfzExitDialogFragment.dismiss();
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }

        }

    }

    /**
     * 登录
     */
    public void sdkLogin(final Activity activity) {
        login();
    }


    /**
     * 退出登录
     */
    public void sdkLogout(final Activity activity) {
        // Mode "0" logs out through the channel; every other mode clears the platform session.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().logout();
        } else {
            SessionManager.getInstance().logout();
        }
    }


    /**
     * 充值
     */
    public void sdkPay(final Activity activity, TfzPayParams payParams) {
        if (TfzPlatform.getInstance().tfzGetIsDebug()) {
            Log.i("OV350", "start sdkPay ");
        }
        this.payParams = payParams;
        // Rapid repeated taps are rejected with a toast before any state changes.
        if (ToolUtil.isFastDoubleClick()) {
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
            return;
        }

        // A pending order blocks new requests until a getOrder callback sets the status back to
        // END.
        if (TfzPlatform.GETORDER_STATU == TfzPlatform.GETORDER_BEGIN) {
            payErrCount++;
            if (payErrCount > 2) {
                payErrCount = 0;
            }
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
            return;
        }

        // The status is set to BEGIN after the request is dispatched; every outcome in getOrder
        // sets it back to END.
        getOrder(payParams);
        TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_BEGIN;

    }


    /**
     * 用户中心
     */
    public void tfzSetting(final Activity activity) {
        AccountSettingActivity.start(activity);
    }


    /**
     * 提交角色数据
     *
     * @param activity 上下文
     * @param data     角色信息
     */
    public void submitExtendData(final Activity activity, TfzUserExtraData data) {
        // In mode "0" the data also goes to the channel SDK; the steps below run in every mode.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().submitExtraData(data);
        }

        // Ad reporting and local saving are best effort; an exception here is printed and the
        // server report still goes ahead.
        try {
            ADCenter.common(data.getDataType() + " ", GsonUtil.getInstance().toJson(data));
            UserExtraDataStore.getInstance().saveUserExtraData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data types 1, 4 and 5 stop here, with no server report and no saved role id.
        if (data.getDataType() == 1 || data.getDataType() == 4 || data.getDataType() == 5) {
            return;
        }
        String roleLevel = "0";
        // Type 2 reports level "0"; other types send the real level and, in mode "1", bind the
        // socket service.
        if (data.getDataType() != 2) {
            roleLevel = data.getRoleLevel();
            if (loginSwift.equals("1")) {
                TfzConnectSocketService.bindSocketService(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getServiceConnection(), 1);
            }
        }
        // The sid is preferred over the server id when non-empty; the response comes back to this
        // object's onSuccess or onFailed.
        String body = ReqMsgUtil.getInstance().sumitData(SpHelperUtil.getInstance(activity).get("last_username", ""), data.getRoleName(), roleLevel, !TextUtils.isEmpty(data.getSid()) ? data.getSid() : data.getServerID(), data.getRoleID());
        HttpUtils.getInstance().post(UrlConstant.url, body, this, CommonBean.class);
        SpHelperUtil.getInstance(mContext).put("role_id",data.getRoleID());
        SpHelperUtil.getInstance(mContext).put("game_sid",data.getSid());
        TfzSDK.getInstance().setEnterGame(true);

    }


    /**
     * These lifecycle methods forward the host activity's callbacks to TfzSDK unchanged; pause and
     * resume are also sent to ADCenter.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        TfzSDK.getInstance().onConfigurationChanged(newConfig);

    }

    public void attachBaseContext(Context base) {
        TfzSDK.getInstance().attachBaseContext(base);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TfzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        TfzSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onRestart() {
        TfzSDK.getInstance().onRestart();
    }

    public void onStart() {
        TfzSDK.getInstance().onStart();
    }

    public void onPause() {
        TfzSDK.getInstance().onPause();
        ADCenter.onPause();
    }

    public void onResume() {
        TfzSDK.getInstance().onResume();
        ADCenter.onResume();
    }

    public void onStop() {
        TfzSDK.getInstance().onStop();
    }

    public void onDestroy() {
        TfzSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        TfzSDK.getInstance().onNewIntent(intent);
    }

    public void onSplashNewIntent(Intent intent) {
        TfzSDK.getInstance().onSplashNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        TfzSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        TfzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void splashOnCreate(Activity activity) {
        TfzSDK.getInstance().splashOnCreate(activity);
    }

    public void splashOnResume(Activity activity) {
        TfzSDK.getInstance().splashOnResume(activity);
    }

    public void dismissLoading() {
        // Checks both null and visibility so it can run after any response, whether or not
        // showLoading was called.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public <T> void onFailed(String params, T data) {
        String msg;
        // Dispatches by request path; paths not listed here only dismiss the loading dialog.
        switch (params) {
            case "/sdk/config"://配置
                LogUtil.e("onFailed " + data);
                try {
                    // Mode goes back to "-1" so that a login requested now waits for a later
                    // config. The count is persisted and reloaded by init.
                    loginSwift = "-1";
                    errCount++;
                    SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                    // After the third consecutive failure the backup URL is used and saved as
                    // "base_url"; earlier failures retry the same URL and show a reconnection
                    // toast.
                    if (errCount > 2) {//备包
                        errCount = 0;
                        SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                        UrlConstant.url = UrlConstant.backupUrl;
                        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.url);
                        getConfigApi();
                    } else {
                        getConfigApi();
                        ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tfz_str_fail_reconnection")));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case "/login":
                msg = (String) data;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(mContext, msg);
                }
                break;
            case "/game/combine_sdk/pay":

                // A failed payment request frees the order guard so sdkPay can try again.
                TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
                msg = (String) data;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(mContext, msg);
                }
                break;
        }
        dismissLoading();
    }

    @Override
    public <T> void onSuccess(String params, T data) {
        CommonBean switchBean;
        switch (params) {
            case "/sdk/config"://配置
                // The persisted error count is cleared; init then reloads errCount from this
                // value, so it becomes 0.
                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                // A response of any other type returns here, before dismissLoading runs.
                if (data instanceof ConfigBean) {
                    bean = (ConfigBean) data;
                } else {
                    return;
                }
                // Setup continues only when the response includes a config: it is stored in
                // ConfigStore, then init runs.
                if (bean != null && bean.getConfig() != null) {
                    ConfigStore.getInstance().saveConfig(bean.getConfig());
                    init(mContext);
                }
                break;
            case "/login":
                LoginResult(data);
                break;
            case "/sdk/device_active"://设备激活
                switchBean = (CommonBean) data;
                // Once activation succeeds, the flag stops init and oaidActive from sending it
                // again.
                if (switchBean != null && switchBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(mContext).put("device_active", true);
                }
                break;
            case "/game/combine_sdk/pay":
                break;
            case "/sdk/yapsw":
                break;
            case "/sdk/enter_game":
                break;
        }
        dismissLoading();
    }

    /**
     * 登录返回处理
     */
    private void LoginResult(final Object data) {

        // Responses that arrive after the activity has gone or is finishing are dropped.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        LoginBean bean = (LoginBean) data;
        if (bean != null) {
            if (bean.getStatus() == 0) {
                LoginBean.UserBean user = bean.getUser();
                // The timestamp, session id and adult-verify value come from the top level of the
                // response and are copied onto the user before it is saved.
                user.setTimestamp(bean.getTimestamp());
                user.setSession_id(bean.getSession_id());
                user.setAdultVerify(bean.getAdultVerify());

                saveLoginData(user, new LoginResultLinstener() {
                    @Override
                    public void onLoginSuccess(boolean showRealNamePop, boolean showBindPhonePop, TfzToken tfzToken) {
                        // Skipped when TfzSDK has no context; in that case the game gets no login
                        // result.
                        if (TfzSDK.getInstance().getContext() == null) {
                            return;
                        }

                        mSDKCallBack.onLoginResult(tfzToken);

                        if (showBindPhonePop) {
                            new TfzBindPhonePop(TfzSDK.getInstance().getContext()).showPopupWindow();
                        }

                        // Runs after the token has been delivered and the optional bind-phone
                        // popup has been shown.
                        SessionManager.getInstance().clear();
                    }
                });

            } else {//登录失败
                // On a non-zero status the server message is shown and the next automatic login is
                // turned off.
                ToastUtil.showToast(mContext, bean.getMsg());
                SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login", false);
            }
        }
    }


    //登录成功存储登录信息
    public void saveLoginData(LoginBean.UserBean user, LoginResultLinstener loginResultLinstener) {
        // A null user returns at once, and the listener is not called.
        if (user == null) {
            return;
        }
        boolean showBindPhonePop = false;
        boolean showRealNamePop = false;
        //开启绑定手机、没有手机号并且未绑定时显示绑定手机号
        if (ConfigStore.getInstance().getConfig().getBind_cellphone().equals("1") && TextUtils.isEmpty(user.getPhone()) && !user.getBind_phone().equals("1")) {
            showBindPhonePop = true;
        }
        //实名开关打开(adultVerify==1)并且身份证为空
        if (user.getAdultVerify().equals("1") && TextUtils.isEmpty(user.getId_card())) {
            showRealNamePop = true;
        }

        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(mContext);

        spHelperUtil.put("is_show_realname_pop", showRealNamePop);
        spHelperUtil.put("adult_verify", user.getAdultVerify());
        spHelperUtil.put("token", user.getToken());
        spHelperUtil.put("uid", user.getUid());
        spHelperUtil.put("bind_phone", user.getPhone());
        spHelperUtil.put("id_card", user.getId_card());
        // Stores only whether an openid exists, as a boolean, not the openid itself.
        spHelperUtil.put("openid", !TextUtils.isEmpty(user.getOpenid()));
        spHelperUtil.put("name", user.getName());
        spHelperUtil.put("adult", user.getAdult());
        spHelperUtil.put("username", user.getUsername());
        // True only when a phone is present and bind_phone is "1".
        spHelperUtil.put("is_bind_phone", !TextUtils.isEmpty(user.getPhone()) && user.getBind_phone().equals("1"));
        spHelperUtil.put("session_id", user.getSessionId());
        // Total paid amount read later by isShowBindPhone as "pay_user_amount".
        spHelperUtil.put("pay_user_amount", user.getPayAmount());
        UserStore.getInstance().saveUserBean(user);
        TfzSDK.getInstance().setLogin(true);
        // Must precede isShowBindPhone, whose counter key uses the SDK user id.
        TfzSDK.getInstance().setSdkUserID(user.getUid());

        if (showBindPhonePop) {//达标限制条件显示绑定手机号
            try {
                showBindPhonePop = isShowBindPhone();
            } catch (Throwable t) {
                LogUtil.e(CrashLog.getStackTrace(t));
            }
        }


        if (loginResultLinstener != null) {
            TfzToken tfzToken = new TfzToken();
            tfzToken.setSuc(true);
            tfzToken.setToken(user.getToken());
            tfzToken.setUserID(user.getUid());
            tfzToken.setTimestamp(user.getTimestamp());
            // The token is always marked successful; its extension is a JSON object with the
            // user's adult value.
            tfzToken.setSwitch(false);

            try {
                JSONObject sdkExtens = new JSONObject();
                sdkExtens.put("adult", user.getAdult());
                tfzToken.setExtension(sdkExtens.toString());
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            loginResultLinstener.onLoginSuccess(showRealNamePop, showBindPhonePop, tfzToken);
        }

        try {
            ADCenter.onLogin(GsonUtil.getInstance().toJson(user));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // After the ad report, the real-name listener, if set, receives success with a JSON
            // object holding adult and uid.
            if (mRealNameListener != null) {
                JSONObject extens = new JSONObject();
                extens.put("adult", user.getAdult());
                extens.put("uid", user.getUid());
                mRealNameListener.onCallBack(true, extens.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TfzSDK.getInstance().showLifeCycleMethod();
    }


    private void init(Activity activity) {
        // Replaces the activity from initSDK. A missing application or developInfo only shows a
        // toast; setup continues.
        this.mContext = activity;

        if (TfzSDK.getInstance().application == null) {
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "tfz_str_access_method_prompt0"));
        }

        if (TfzSDK.getInstance().developInfo == null) {
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "tfz_str_access_method_prompt1"));
        }


        TfzSDK.getInstance().setContext(mContext);

        setCallBackListener(activity);

        // Restores a base URL saved earlier by initConfig or by the backup switch in onFailed.
        String url = SpHelperUtil.getInstance(activity).get("base_url", "");
        if (!TextUtils.isEmpty(url)) {
            UrlConstant.url = url;
        }

        // Activation is sent here only below Android 10 (Q); oaidActive covers Q and above. The
        // game id is read from the manifest metadata key TFZ_HW_GAME_ID.
        if (!SpHelperUtil.getInstance(activity).get("device_active", false) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {//设备激活
            HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().device_active(TfzSDK.getInstance().getMetaData().getInt("TFZ_HW_GAME_ID")), this, CommonBean.class);
        }

        TfzPlatform.getInstance().tfzOnCreate(bundle);

        spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());

        TfzSDK.getInstance().addActivity(activity);

        // Restores the failure count so that the move to the backup URL can continue across
        // restarts.
        errCount = SpHelperUtil.getInstance(mContext).get("config_err_count", 0);

        ADCenter.onCreate();
        GoogleBinder.getInstance().bind(mContext);

        SdkSessionManager.getInstance().init();

        // Runs last, so the listener, URL and preferences are ready before the update and
        // login-mode decisions.
        configCallBackHandle();
    }


    /**
     * 获取配置
     */
    public void getConfigApi() {
        // Sends the app version and the stored pay amount and pay times (default "0"). The
        // response is parsed as ConfigBean and comes back to this object's onSuccess or onFailed.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().config(
                AppInfo.getInstance().getVersionName(),
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_amount", "0"),
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_times", "0"))
                , this, ConfigBean.class);
    }


    public void oaidActive() {
        // Android 10 and above counterpart of the activation in init; it does nothing once
        // activation has succeeded or on older versions.
        if (!SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("device_active", false) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {//设备激活
            HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().device_active(TfzSDK.getInstance().getMetaData().getInt("TFZ_HW_GAME_ID")), this, CommonBean.class);
        }
    }



    public void setRealNameListener(TfzSDKRealNameListener realNameListener){
        mRealNameListener=realNameListener;
    }

    /**
     * 登录成功后弹窗
     */
    public void onOpenRealNamePop() {
        try {
            String idCard = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("id_card", "");
            // A stored ID card means verification is already done, so the listener gets stored
            // adult and uid values without a popup.
            if (!TextUtils.isEmpty(idCard)) {
                if (mRealNameListener != null) {
                    String adultInfo = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("adult", "");
                    String uid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("uid", "");
                    JSONObject extens = new JSONObject();
                    extens.put("adult", adultInfo);
                    extens.put("uid", uid);
                    mRealNameListener.onCallBack(true, extens.toString());
                }
            } else {
                // The popup's static instance is reused when it exists; otherwise a new popup is
                // built with the current listener. Any Throwable is printed and swallowed.
                if (TfzRealNamePop.tfzRealNamePop == null) {
                    new TfzRealNamePop(TfzSDK.getInstance().getContext(), mRealNameListener).showPopupWindow();
                } else {
                    TfzRealNamePop.tfzRealNamePop.showPopupWindow();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void aggregateLogin(TfzToken tfzToken) {
        // Passes a token from outside this class straight to the game callback.
        mSDKCallBack.onLoginResult(tfzToken);
    }

    public void showLoading(String msg) {
        if (mContext != null && !mContext.isFinishing()) {
            // msg is a string resource name resolved through ResUtil, not display text. A new
            // dialog replaces the stored reference each time.
            dialog = BaseDialogUtils.LoadingDialog(mContext, mContext.getResources().getString(ResUtil.getStringId(mContext, msg)));
            dialog.show();
        }
    }

}
