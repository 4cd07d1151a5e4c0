/*
 * Holds one shared TfzSDK that joins the host application, its activities and the login, pay, ad
 * and statistics plugins. onAppAttachBaseContext must run before onAppCreate: it loads the plugin
 * parameters and manifest metadata, builds the proxy listeners named there by reflection and
 * resolves the OAID listener, all of which onAppCreate then starts along with HTTP, crash
 * handling, device info and the reward-ad manager. init or setContext supplies the Activity that
 * dialogs, toasts and preferences use later. Lifecycle calls fan out to the registered activity
 * callbacks and record their names. onLoginResult posts the login, saves the account locally, then
 * notifies every TfzSDKListener and closes the login screens.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.crash.CrashHandler;
import com.ralrirex.mobile.crash.CrashLog;
import com.ralrirex.mobile.http.Processor.DefaultHttpProcessor;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.AggregationLoginBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.thirdSDK.FacebookBinder;
import com.ralrirex.mobile.thirdSDK.LoginEventTracker;
import com.ralrirex.mobile.thirdSDK.RewardADManager;
import com.ralrirex.mobile.thirdSDK.SdkSessionManager;
import com.ralrirex.mobile.thirdSDK.common.CommonProxyPlugin;
import com.ralrirex.mobile.thirdSDK.rewardAD.RewardADHelper;
import com.ralrirex.mobile.ui.LoginManager;
import com.ralrirex.mobile.ui.floatview.FloatingViewManager;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.permission.PermissionUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 进行游戏接入的主类 进行init,login,pay,exit
 * 一些初始化设置,apk打包时的渠道设置等终端信息
 * 各生命周期,支付结构回调效果等
 */
public class TfzSDK {
    /**
     * Metadata key whose value is a comma-separated list of TfzApplicationListener class names.
     */
    private static final String APP_PROXY_NAME = "TFZ_APPLICATION_PROXY_NAME";
    /**
     * Prefix added to class names that start with "."; for example ".Foo" becomes
     * "com.ralrirex.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.ralrirex.sdk";
    /**
     * Metadata key for one more application listener, appended after the comma-separated ones so
     * it receives each application callback after them.
     */
    private static final String APP_GAME_NAME = "TFZ_GAME_APPLICATION_PROXY";
    /**
     * Metadata key naming a single TfzSplashProxyListener class.
     */
    private static final String APP_SPLASH_PROXY = "TFZ_SPLASH_PROXY";
    private static final String APP_COMMON_PROXY = "TFZ_APP_COMMON_PROXY";
    /**
     * The values under this key and the next are passed as-is to ADCenter.initPlugin and
     * RewardADManager.initPlugin.
     */
    private static final String APP_AD_PROXY = "TFZ_AD_PROXY";
    private static final String APP_REWARD_AD_PROXY = "TFZ_REWARD_AD_PROXY";
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static TfzSDK instance = null;
    public Application application;
    //用户接口监听用来处理返回过来的异步数据 也能应用到插件和外部应用调用
    public TfzAggregationListener aggregationListener;
    /**
     * Filled in onAppAttachBaseContext; the getters below return 0, "" or null when it is still
     * null or lacks the key.
     */
    public TfzSDKParams developInfo;
    /**
     * Set to true only when a login response with status 0 carries a non-empty token.
     */
    public boolean isLogin;
    /**
     * Created lazily by addActivity; the finish methods return early or swallow the error while it
     * is null.
     */
    public Stack<Activity> activityStack;
    private int channel;
    /**
     * Set to the uid from a successful login response.
     */
    private String sdkUserID = null;
    private TfzToken tokenData = null;
    /**
     * Activity used for the loading dialog, toasts, preferences and the floating button; set by
     * init or setContext.
     */
    private Activity context;
    /**
     * At most one loading dialog exists; while this is non-null showProgressDialog does nothing,
     * and hideProgressDialog resets it.
     */
    private Dialog dialog;
    private boolean isPlatform;
    private boolean isEnterGame;
    /**
     * Starts true until setFirstEnter changes it.
     */
    private boolean isFirstEnter = true;
    /**
     * Read from the plugin factory in onAppAttachBaseContext, which calls containsKey on it
     * directly and so needs it non-null.
     */
    private Bundle metaData;

    /**
     * Built on the first getServiceConnection call and returned again on later calls.
     */
    private ServiceConnection serviceConnection; //监听连接状态

    //记录已触发的生命周期方法
    private List<String> lifeCycleMethod = new ArrayList<>();
    //主线程Handler
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    //用户接口监听用来处理返回过来的异步数据
    private List<TfzSDKListener> listeners = new ArrayList<>();
    //生命周期(activity)回调
    private List<TfzActivityCallback> activityCallbacks = new ArrayList<>(1);
    //应用入口注册回调
    private List<TfzApplicationListener> applicationListeners = new ArrayList<>(2);
    /**
     * Filled from the APP_SPLASH_PROXY metadata entry and by setAppSplashProxyListener; unlike
     * applicationListeners it is not cleared in onAppAttachBaseContext.
     */
    private List<TfzSplashProxyListener> splashProxyListeners = new ArrayList<>(1);
    //多渠道oaid监听
    private TfzOAIDListener tfzOAIDListener;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private TfzSDK() {

    }

    /**
     * Appends the name so showLifeCycleMethod can later log the order of lifecycle calls;
     * duplicates are kept.
     */
    private void addLifeCycleMethod(String methodName) {
        try {
            lifeCycleMethod.add(methodName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static TfzSDK getInstance() {
        if (instance == null) {
            instance = new TfzSDK();
        }

        return instance;
    }

    /**
     * Returns null for a null or empty name, or when the class is missing, abstract, or lacks an
     * accessible no-arg constructor. A class that does not implement TfzApplicationListener throws
     * ClassCastException, which is not caught here. The application argument is not used.
     */
    private TfzApplicationListener newApplicationInstance(Application application, String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        //将没有包名的情况，转成包名+类名
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            //类名
            Class<?> claz = Class.forName(className);
            //通过类名创建该类的对象，要求该类有无参构造函数
            return (TfzApplicationListener) claz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param className 渠道启动实现
     */
    private TfzSplashProxyListener getSplashProxyListener(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }

        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }

        try {
            Class<?> claz=Class.forName(className);
            return (TfzSplashProxyListener) claz.newInstance();
        } catch(ClassNotFoundException|InstantiationException |IllegalAccessException e){
            return null;
        }

    }

    /**
     * 通过反射加载oaid获取实现,失败时返回null
     */
    private TfzOAIDListener getTfzOAIDListener() {

        // Catching Throwable means any load or cast failure yields null; onAppCreate then runs the
        // activation statistics at once instead of waiting for an OAID result.
        try {
            Class<?> claz = Class.forName("com.ralrirex.mobile.thirdSDK.g");

            return (TfzOAIDListener) claz.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Appends without a duplicate check, so the same activity can appear twice.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void attachBaseContext(Context context) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.attachBaseContext(context);
            }
        }
    }

    /**
     * Matches by substring of the class name, so every stacked activity whose name contains the
     * argument is finished. Finished entries stay in the stack, and any exception is swallowed.
     */
    public void finishActivity(String name) {
        try {
            if (activityStack == null) {
                return;
            }

            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (null != activityStack.get(i) && activityStack.get(i).getComponentName().getClassName().contains(name)) {
                    activityStack.get(i).finish();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Finishes every non-null activity and then empties the stack.
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }

        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public int getAppID() {
        return developInfo != null && developInfo.contains("TFZ_APPID") ? developInfo.getInt("TFZ_APPID") : 0;
    }

    public String getAppKey() {
        return developInfo != null && developInfo.contains("TW_APPKEY") ? developInfo.getString("TW_APPKEY") : "";
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Returns null, not "", when the URL is absent; isAuth relies on this null check.
     */
    public String getAuthURL() {
        return developInfo != null && developInfo.contains("TW_AUTH_URL") ? developInfo.getString("TW_AUTH_URL") : null;
    }

    public Activity getContext() {
        return context;
    }

    public String getCurrChannel() {
        return developInfo != null && developInfo.contains("TFZ_CHANNEL_NAME") ? developInfo.getString("TFZ_CHANNEL_NAME") : "";
    }

    /**
     * @return 获取默认环境的url
     */
    public String getDefaultUrl() {
        return UrlConstant.url;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    public String getPackChannel() {
        return developInfo != null && developInfo.contains("TFZ_PACK_CHANNEL") ? developInfo.getString("TFZ_PACK_CHANNEL") : "";
    }

    public TfzSDKParams getSDKParams() {
        return this.developInfo;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getSDKVersionCode() {
        return developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE") ? developInfo.getString("TW_SDK_VERSION_CODE") : "";
    }

    /**
     * On connect it shows the floating button for the current context activity; on disconnect it
     * releases that manager.
     */
    public ServiceConnection getServiceConnection() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    FloatingViewManager.getInstance(TfzSDK.getInstance().getContext()).showFloatingButton();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    FloatingViewManager.getInstance(TfzSDK.getInstance().getContext()).release();
                }
            };
        }
        return serviceConnection;
    }

    public TfzToken getUToken() {
        return this.tokenData;
    }

    /**
     * Clearing the field after dismiss lets the next showProgressDialog call create a new dialog.
     */
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Stores the activity first so later dialogs and toasts have a context, then initializes the
     * user and pay plugins; exceptions are only logged.
     */
    public void init(Activity context) {
        this.context = context;

        try {
            ThreeFiveZeroUser.getInstance().init();
            ThreeFiveZeroPay.getInstance().init();
        } catch (Exception e) {
            LogUtil.i("e.printStackTrace" + CrashLog.getStackTrace(e));
        }
    }

    //是否授权
    public boolean isAuth(String json) {
        // Returns true when the JSON field platflag is "1". Otherwise, including when the JSON
        // cannot be parsed, it returns true only when TW_AUTH_URL is configured. For example,
        // {"platflag":"0"} with no auth URL gives false.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")) {
                LogUtil.i("gettoken platflag : " + platflag);
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return getAuthURL() == null ? false : true;
    }

    public boolean isEnterGame() {
        return this.isEnterGame;
    }

    public boolean isFirstEnter() {
        return this.isFirstEnter;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public boolean isPlatform() {
        return this.isPlatform;
    }

    @Deprecated
    public boolean isTwplatform() {
        return this.isPlatform;
    }

    /**
     * (non-Javadoc)
     * <p>
     * 以下为生命周期
     * </p>
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    //初始化时候的获取配置文件
    public void onAppAttachBaseContext(Application application, Context base) {
        // Clearing first keeps a repeated call from registering the same listeners twice.
        this.applicationListeners.clear();
        try {
            // A missing config file is only logged, and the parameters and metadata are still read
            // from the factory below.
            TfzPluginFactory.getInstance().loadPluginInfo(base);
        } catch (FileNotFoundException e) {
            LogUtil.w("fail to load tfz_plugin_config.xml");
        }
        this.developInfo = TfzPluginFactory.getInstance().getSDKParams(base);

        this.metaData = TfzPluginFactory.getInstance().getMetaData(base);

        //进行oaid获取监听
        tfzOAIDListener = getTfzOAIDListener();
        if (metaData.containsKey(APP_PROXY_NAME)) {
            //分隔多个application listener
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            LogUtil.i("proxyApplicationNames : " + proxyApplicationNames);
            // Segments are not trimmed, so in "a, .B" the second name keeps its space, fails to
            // load and is skipped; empty segments as in "a,,b" are skipped by the isEmpty check.
            String[] appClassNamesArray = proxyApplicationNames.split(",");
            //初始化监听类
            for (String appClassName : appClassNamesArray) {
                if (!TextUtils.isEmpty(appClassName)) {
                    LogUtil.d("add a new application listener:" + appClassName);
                    TfzApplicationListener applicationListener = newApplicationInstance(application, appClassName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }

        //个性化
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameName = metaData.getString(APP_GAME_NAME);
            TfzApplicationListener applicationListener = newApplicationInstance(application, gameName);
            if (applicationListener != null) {
                LogUtil.e("add a game application listener:" + gameName);
                applicationListeners.add(applicationListener);
            }
        }

        // A splash class that fails to load is dropped silently.
        if (metaData.containsKey(APP_SPLASH_PROXY)) {
            String splashProxy = metaData.getString(APP_SPLASH_PROXY);

            TfzSplashProxyListener applicationListener = getSplashProxyListener(splashProxy);

            if (applicationListener != null) {
                this.splashProxyListeners.add(applicationListener);
            }
        }

        if (metaData.containsKey(APP_AD_PROXY)) {
            String adProxyName = metaData.getString(APP_AD_PROXY);
            LogUtil.i("adProxyName = " + adProxyName);
            ADCenter.initPlugin(adProxyName);
        }

        if (metaData.containsKey(APP_REWARD_AD_PROXY)) {
            String rewardAdProxy = metaData.getString(APP_REWARD_AD_PROXY);
            LogUtil.i("adProxyName = " + rewardAdProxy);
            RewardADManager.initPlugin(rewardAdProxy);
        }

        if (metaData.containsKey(APP_COMMON_PROXY)) {
            String commonProxyName = metaData.getString(APP_COMMON_PROXY);
            LogUtil.i("commonProxyName = " + commonProxyName);
            CommonProxyPlugin.initPlugin(commonProxyName);
        }

        // init all application listener
        for (TfzApplicationListener appListener : this.applicationListeners) {
            appListener.onProxyAttachBaseContext(base);
        }
    }

    //配置改变时调用
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards to each application listener in the order they were registered.
        for (TfzApplicationListener appListener : this.applicationListeners) {
            appListener.onProxyConfigurationChanged(
                    newConfig);
        }
    }

    //初始化application
    public void onAppCreate(Application application) {
        // The application is stored before anything else so later calls to getApplication return
        // it.
        this.application = application;
        HttpUtils.init(new DefaultHttpProcessor());
        //异常保存到本地
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        //上传崩溃日志
        CrashLog.uploadCrashLogs();

        LogUtil.init(application);

        LogUtil.e("tfzOAIDListener != null " + (tfzOAIDListener != null));

        // With an OAID listener, activation is sent from its callback whether or not the OAID was
        // obtained; without one it is sent at once.
        if (tfzOAIDListener != null) {
            //获取oaid并保存
            tfzOAIDListener.getAndSaveOAID(new TfzOAIDStateListener() {
                @Override
                public void OnOAIDResult(boolean isGetOAIDSuccess) {
                    // 获取到oaid后调用此方法触发激活统计
                    TfzConnectSDK.getInstance().oaidActive();

                    LogUtil.e("tfzOAIDListener isGetOAIDSuccess " + isGetOAIDSuccess);
                }
            });
        } else {
            // 触发激活统计
            TfzConnectSDK.getInstance().oaidActive();
        }

        // init all application listener
        for (TfzApplicationListener appListener : this.applicationListeners) {
            appListener.onProxyCreate();
        }

        //进行fb
        FacebookBinder.getInstance().init(application);

        //进行session管理
        SdkSessionManager.getInstance().init();

        //设备信息
        DeviceInfo.getInstance().init();

        // 激励视频
        RewardADManager.getInstance().init(application);
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
        }
        addLifeCycleMethod("onCreate");
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
        addLifeCycleMethod("onDestroy");
    }

    //退出回调
    public void onExitResult(boolean result) {
        // Notifies every registered TfzSDKListener; the methods below that loop over listeners
        // work the same way.
        for (TfzSDKListener mListener : this.listeners) {
            mListener.onExitResult(result);
        }
    }

    /**
     * Goes only to the single aggregation listener and is skipped when none is set.
     */
    public void onGetOrderResult(String cpOrderId) {
        if (aggregationListener != null) {
            aggregationListener.getOrder(cpOrderId);
        }
    }

    public void onInitResult(TfzInitResult tfzInitResult) {
        for (TfzSDKListener mListener : this.listeners) {
            mListener.onInitResult(tfzInitResult);
        }
    }

    //usercallback用于各种渠道回调时统一处理
    public void onLoginResult(String userCallBack) {
        // Uses the configured channel name as the login type.
        onLoginResult(userCallBack, this.getCurrChannel());
    }

    /**
     * Uses the IMEI when it is non-empty, otherwise the Android ID, and encrypts that value with a
     * fixed AES key before passing it on as the password.
     */
    public void onLoginResult(String userCallBack, String cp) {
        //防止id为null获取已登录的imei或android id
        String imei = DeviceInfo.getInstance().getDeviceImei();
        String android_id = DeviceInfo.getInstance().getAndroidId();

        onLoginResult(userCallBack, cp, AESUtil.encrypt(TextUtils.isEmpty(imei) ? android_id : imei, "YOUR_AES_KEY_16B"));

    }

    //cp为登陆的类型
    //imei为加密后的设备标识,作为登录密码保存
    public void onLoginResult(final String userCallBack, final String cp, final String imei) {
        //弹出登陆框转圈
        showProgressDialog(context);

        // The request carries the token saved by the previous login, or "" when none is stored,
        // together with the callback data, login type and encrypted identifier.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().aggregateLogin(
                SpHelperUtil.getInstance(context).get("token", ""), userCallBack, cp, imei),
                new IHttpCallBack() {
                    @Override
                    public <T> void onSuccess(String uri, T t) {
                        // The dialog is hidden before the response is parsed, so every path below
                        // leaves it closed.
                        hideProgressDialog();

                        // If the response cannot be parsed into a bean, this empty token is still
                        // passed to the listeners below.
                        TfzToken token = new TfzToken();
                        try {
                            //0 成功 其他错误
                            AggregationLoginBean aggregationLoginBean = GsonUtil.getInstance().toModel((String) t, AggregationLoginBean.class);
                            if (aggregationLoginBean != null) {
                                //登录的错误提示
                                if (aggregationLoginBean.getStatus() != 0) {
                                    try {
                                        String showMsg = aggregationLoginBean.getMsg();
                                        if (!TextUtils.isEmpty(showMsg) && context != null) {
                                            ToastUtil.showToast(context, showMsg);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                    return; //登录失败: 不回调游戏, 保留登录弹窗和页面
                                } else {
                                    SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
                                    //将账号及登陆方式保存到本地
                                    DeviceInfo.getInstance().getDeviceImei();
                                    // The encrypted device identifier is saved as both the history
                                    // password and last_password.
                                    spHelperUtil.addHistory(aggregationLoginBean.getUsername(), imei);
                                    spHelperUtil.put("last_username", aggregationLoginBean.getUsername());
                                    spHelperUtil.put("last_password", imei);
                                    LogUtil.e("TfzSDK pwd saved");
                                    spHelperUtil.put("uid", aggregationLoginBean.getUid());
                                    spHelperUtil.put("register_method_isfirst", true);
                                    spHelperUtil.put("session_id", aggregationLoginBean.getSessionId());
                                    spHelperUtil.put("username", aggregationLoginBean.getUsername());
                                    // Saved so that later requests such as account binding use
                                    // this account's token.
                                    spHelperUtil.put("token", aggregationLoginBean.getToken()); //绑定等请求使用当前账号的token

                                    LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                                    if (userBean == null) { //首次登录时没有缓存的用户信息
                                        userBean = new LoginBean.UserBean();
                                    }
                                    //得到用户信息
                                    userBean.setUsername(aggregationLoginBean.getUsername());
                                    userBean.setTimestamp(aggregationLoginBean.getTimestamp());
                                    userBean.setRegister_time(aggregationLoginBean.getRegister_time());
                                    userBean.setToken(aggregationLoginBean.getToken());
                                    userBean.setUid(aggregationLoginBean.getUid());
                                    userBean.setAdult(aggregationLoginBean.getAdult());
                                    userBean.setSession_id(aggregationLoginBean.getSessionId());
                                    //已绑定谷歌或fb
                                    if (cp.equals("google")) {
                                        userBean.setBindingGoogle(true);
                                    } else {
                                        userBean.setBindingFacebook(true);
                                    }
                                    //缓存用户信息
                                    UserStore.getInstance().saveUserBean(userBean);
                                    String loginToken = aggregationLoginBean.getToken();
                                    token.setUserID(aggregationLoginBean.getUid());
                                    token.setToken(aggregationLoginBean.getToken());
                                    token.setTimestamp(aggregationLoginBean.getTimestamp());
                                    token.setSwitch(true);

                                    TfzSDK.this.setSdkUserID(aggregationLoginBean.getUid());
                                    JSONObject extention = new JSONObject();
                                    try {
                                        extention.put("adult", aggregationLoginBean.getAdult());
                                        token.setExtension(extention.toString());
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }

                                    // The login flag and success mark depend only on a non-empty
                                    // token; with an empty token the listeners still receive a
                                    // token whose success flag is false.
                                    if (!TextUtils.isEmpty(loginToken)) {
                                        token.setSuc(true);
                                        TfzSDK.this.setLogin(true);
                                    }

                                    LogUtil.i("bean.isIs_register() = " + aggregationLoginBean.isIs_register() + "  cp " + cp);
                                    // Registration statistics are sent only for new accounts;
                                    // login statistics follow for every successful response.
                                    if (aggregationLoginBean.isIs_register()) {
                                        //注册统计
                                        LoginEventTracker.getInstance().onRegister(cp);
                                        ADCenter.onRegister(aggregationLoginBean.getUid(), "mobile", true);
                                    }
                                    LoginEventTracker.getInstance().onLogin(cp);
                                    //提示
                                    ToastUtil.showToast(context, context.getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_switch_success")));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            return;
                        }
                        // Listeners are notified first, then the bind state is queried and the
                        // bind, settings and login activities and the login dialog are closed.
                        try {
                            //对统一登陆的回调
                            for (TfzSDKListener jsuListener : listeners)
                                jsuListener.onAuthResult(token);

                            LoginManager.getInstance().queryBindState();// 查询登录绑定信息
                            // 关闭账号绑定和账号设置页面
                            TfzSDK.this.finishActivity("com.ralrirex.mobile.ui.activity.accountbind.AccountBindActivity");
                            TfzSDK.this.finishActivity("com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity");
                            TfzSDK.this.finishActivity("com.ralrirex.mobile.ui.activity.login.LoginActivity");

                            //关闭登录弹窗
                            if (LoginManager.getInstance().getLoginDialog() != null)
                                LoginManager.getInstance().getLoginDialog().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public <T> void onFailed(String uri, T t) {
                        // The failure payload is expected to be a String message; a failed cast is
                        // caught and only printed.
                        hideProgressDialog();
                        try {
                            String error_msg = (String) t;

                            ToastUtil.showToast(TfzSDK.getInstance().getContext(), error_msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    public void onLogout() {

        for (TfzSDKListener mListener : this.listeners) {
            mListener.onLogout();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
        addLifeCycleMethod("onPause");

    }

    public void onPayResult(TfzPayResult tfzPayResult) {
        for (TfzSDKListener mListener : this.listeners) {
            mListener.onPayResult(tfzPayResult);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Because this list is set when the field is declared, the permission helper below is
        // reached on every call, after the callbacks.
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
            // 权限请求的回调
            PermissionUtil.onRequestPermissionsResult(TfzSDK.getInstance().getContext(), requestCode, permissions, grantResults);
        }

    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
        addLifeCycleMethod("onRestart");
    }

    public void onResult(int code, String msg) {
        for (TfzSDKListener mListener : this.listeners) {
            mListener.onResult(code, msg);
        }

    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }
        addLifeCycleMethod("onResume");
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
        }
    }

    public void onSplashNewIntent(Intent intent) {
        for (TfzSplashProxyListener tfzSplashProxyListener : splashProxyListeners) {
            tfzSplashProxyListener.onNewIntent(intent);
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
        addLifeCycleMethod("onStart");
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TfzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
        addLifeCycleMethod("onStop");
    }

    public void runOnMainThread(Runnable action) {
        // The handler is created with the field, so the action is always queued on the main
        // looper, even when the caller is already on the main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else {
            if (this.context != null) {
                this.context.runOnUiThread(action);
            }
        }
    }

    public void setActivityCallback(TfzActivityCallback callback) {
        // Ignores null and callbacks that are already registered; setAppSplashProxyListener and
        // setSDKListener use the same rule.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);

        }
    }

    public void setAggregationListener(TfzAggregationListener aggregationListener) {
        this.aggregationListener = aggregationListener;
    }

    public void setAppSplashProxyListener(TfzSplashProxyListener listener) {
        if (!splashProxyListeners.contains(listener) && listener != null) {
            splashProxyListeners.add(listener);

        }
    }

    public void setContext(Activity activity) {
        context = activity;
    }

    public void setEnterGame(boolean isEnterGame) {
        this.isEnterGame = isEnterGame;
    }

    public void setFirstEnter(boolean is) {
        this.isFirstEnter = is;
    }

    public void setIsplatfrom(String platflag) {
        // True only for the exact string "1"; null, empty or any other value gives false.
        this.isPlatform = !TextUtils.isEmpty(platflag) && platflag.equals("1") ? true : false;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setSDKListener(TfzSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);

        }
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void showLifeCycleMethod() {

        try {
            // Logs each recorded lifecycle name in the order it was recorded; errors are only
            // printed.
            Iterator<String> iterator = this.lifeCycleMethod.iterator();
            while (iterator.hasNext()) {
                LogUtil.e("生命周期已触发：" + iterator.next());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //加载dialog
    public void showProgressDialog(Activity context) {
        showProgressDialog(context, "tfz_str_logging_in");
    }

    public void showProgressDialog(Activity context, String msgId) {
        // Returns early while a dialog already exists, so nested calls never stack dialogs.
        if (dialog != null) {
            return;
        }

        // A null or finishing activity gets no dialog; msgId is a string resource name looked up
        // through ResUtil.
        if (context != null && !context.isFinishing()) {
            dialog = BaseDialogUtils.LoadingDialog(context, context.getResources().getString(ResUtil.getStringId(context, msgId)));
            dialog.show();

        }
    }

    //插入启动页的onCreate
    public void splashOnCreate(Activity activity) {
        // Both splash methods forward the splash activity to every splash proxy in registration
        // order.
        for (TfzSplashProxyListener tfzSplashProxyListener : splashProxyListeners) {
            tfzSplashProxyListener.onCreate(activity);
        }
    }

    public void splashOnResume(Activity activity) {
        for (TfzSplashProxyListener tfzSplashProxyListener : splashProxyListeners) {
            tfzSplashProxyListener.onResume(activity);
        }
    }

    //从栈中移除并关闭页面
    public void finishActivity(final Activity activity) {
        // Removes the activity from the stack and finishes it only if it is not already finishing;
        // a null stack throws here and the exception is swallowed.
        try {
            activityStack.remove(activity);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }

        } catch (Exception e) {

        }
    }

}
