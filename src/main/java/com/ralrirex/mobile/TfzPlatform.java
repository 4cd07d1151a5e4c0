/*
 * Singleton facade that a game calls for all SDK work. Most methods delegate straight to the
 * TfzConnectSDK singleton: init, exit, settings, extra data, permission and activity results,
 * Activity lifecycle events and the separate splash-screen hooks. Login, pay and logout are posted
 * to the UI thread with runOnUiThread. Login first drops fast repeat taps and checks the network.
 * Ad loading goes to RewardADHelper instead. Several methods only return an empty string or a
 * constant, and a few setters store a flag or nothing at all.
 */
package com.ralrirex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.game.sdk.TfzSDKRealNameListener;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.connect.TfzSDKCallBack;
import com.ralrirex.mobile.thirdSDK.rewardAD.RewardADHelper;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.ToolUtil;

public class TfzPlatform {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static TfzPlatform mInstance = null;
    public static final String TFZ_VERSION = "1.0.0";

    /**
     * The orientation codes 0, 1 and 2 are what the getScreen methods return.
     * tfzSetScreenOrientation takes such a code but its body is empty.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0; // Screen orientation: portrait

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1; // Screen orientation: landscape

    public static final int SCREEN_ORIENTATION_AUTO = 2; // Screen orientation: auto

    public static final int GETORDER_BEGIN = 3;

    public static final int GETORDER_END = 4;

    public static int GETORDER_STATU;

    private boolean mIsMoreAct = false;
    /**
     * Starts false and is changed only through tfzIsDebug; tfzGetIsDebug reads it back.
     */
    private boolean isDebug =false;

    private TfzPlatform() {

    }

    public static TfzPlatform getInstance() {
        if (null == mInstance) {
            mInstance = new TfzPlatform();
        }
        return mInstance;
    }

    public void setRealNameListener(TfzSDKRealNameListener listener){
        TfzConnectSDK.getInstance().setRealNameListener(listener);
    }

    public void tfzOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("tfzOnRequestPermissionsResult " + requestCode);
        TfzConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns an empty string for any context. tfzGetAccountName, tfzGetSessionId, tfzGetUid and
     * tfzGetPlatformType behave the same way.
     */
    public String tfzGetAccount(Context context) {
        return "";
    }

    public String tfzGetAccountName(Context context) {
        return "";
    }

    public int getScreenAuto() {
        return SCREEN_ORIENTATION_AUTO;
    }

    public int getScreenLand() {
        return SCREEN_ORIENTATION_LANDSCAPE;
    }

    public final int getScreenPort() {
        return SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Static, so it can be read before getInstance has been called.
     */
    public static String getVersion() {
        return TFZ_VERSION;
    }

    public boolean tfzGetIsDebug() {
        return isDebug;
    }

    public void tfzIsDebug(boolean type){
        isDebug = type;
    }

    public void tfzIsMoreActivityMode(boolean isMore) {
        mIsMoreAct = isMore;
    }

    public void tfzPrintVersion() {
    }

    /**
     * Returns true for any context, so it does not show whether sdkLogin has finished.
     */
    public boolean tfzIsLogined(Context context) {
        return true;
    }

    public void tfzLogin(Activity activity) {
        // If ToolUtil.isFastDoubleClick reports true, the method returns before the network check,
        // so no login starts and no message is shown.
        if (ToolUtil.isFastDoubleClick()) {
            return;
        }

        // When there is no network, a toast shows the string resource found by name, and sdkLogin
        // is never called.
        if (!NetUtils.isNetWorkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_the_network_is_not_available")));
            return;
        }

        // A final local lets the anonymous Runnable capture the activity, as older Java versions
        // require.
        final Activity context = activity;

        // runOnUiThread runs the Runnable at once if already on the main thread; otherwise it
        // posts it, so sdkLogin runs later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TfzConnectSDK.getInstance().sdkLogin(context);
            }
        });
    }

    public void tfzPay(Activity activity, final TfzPayParams payinfo) {
        // The try covers only the scheduling step. A null activity throws NullPointerException,
        // and the catch discards it, so the payment never starts. An exception thrown later inside
        // sdkPay on the UI thread is not caught here.
        try {
            final Activity context = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TfzConnectSDK.getInstance().sdkPay(context, payinfo);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike login and pay, both ad loaders run on the caller's thread.
     */
    public void loadInteractionExpressAd(Activity activity, TfzRewardADLinstener rewardADLinstener){
        RewardADHelper.loadInteractionAd(activity,rewardADLinstener);
    }

    public void loadRewardVideoAd(Activity activity, TfzRewardADLinstener rewardADLinstener){
        RewardADHelper.loadRewardAd(activity,rewardADLinstener);
    }

    public String tfzGetSessionId(Context context) {
        return "";
    }

    public void tfzLogout(Activity activity) {
        // With a null activity the logout is skipped, and nothing here reports that.
        if (activity != null) {
            final Activity context = activity;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TfzConnectSDK.getInstance().sdkLogout(context);
                }
            });
        }
    }

    /**
     * Empty body, so calling this has no effect; the same is true of tfzEnterPersonalCenter.
     */
    public void twEnterForgetPwdCenter(final Context context) {
    }

    public void tfzEnterPersonalCenter(Activity paramActivity) {
    }

    /**
     * Each lifecycle method from here to tfzOnDestroy only forwards to the TfzConnectSDK method of
     * the same name, and some log first.
     */
    public void tfzOnStart() {
        TfzConnectSDK.getInstance().onStart();
    }

    public void tfzOnRestart() {
        TfzConnectSDK.getInstance().onRestart();
    }

    public void tfzOpenRealNamePop(){
        TfzConnectSDK.getInstance().onOpenRealNamePop();
    }

    public void tfzOnResume() {
        LogUtil.i("onResume");
        TfzConnectSDK.getInstance().onResume();
    }

    public void tfzOnPause() {
        TfzConnectSDK.getInstance().onPause();
    }

    public void tfzOnStop() {
        LogUtil.i("tfzOnStop");
        TfzConnectSDK.getInstance().onStop();
    }

    public void tfzOnDestroy() {
        LogUtil.i("tfzOnDestroy");
        TfzConnectSDK.getInstance().onDestroy();
    }

    public void tfzOnActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        LogUtil.i("tfzOnActivityResult " + requestCode + " " + resultCode);
        // The request code, result code and Intent are passed on unchanged.
        TfzConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void tfzOnNewIntent(Intent intent) {
        LogUtil.i("tfzOnNewIntent");
        TfzConnectSDK.getInstance().onNewIntent(intent);
    }

    public void tfzOnSaveInstanceState(Bundle outState) {
        TfzConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void tfzOnConfigurationChanged(Configuration newConfig) {
        TfzConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public String tfzGetUid() {
        return "";
    }

    public String tfzGetPlatformType(Activity context) {
        return "";
    }

    /**
     * sdk的初始化
     **/
    public void tfzInitSDK(Activity activity ,Bundle bundle, TfzSDKCallBack tfzSDKCallBack) {
        // The activity, bundle and callback are passed on as given, with no null checks.
        TfzConnectSDK.getInstance().initSDK(activity, bundle, tfzSDKCallBack);
    }

    /**
     * Register帐号
     */
    public void tfzSetRegisterListener(RegisterListener listener) {

    }

    /**
     * 设置竖屏和横屏的方法
     */

    public void tfzSetScreenOrientation(int screenType) {
    }

    /**
     * attachBaseContext
     */
    public void tfzattachBaseContext(Context base){
        TfzConnectSDK.getInstance().attachBaseContext(base);
    }

    /**
     * sdk的退出
     **/
    public void tfzExit(Activity activity) {
        // Unlike login and logout, exit is not posted to the UI thread and runs on the caller's
        // thread.
        TfzConnectSDK.getInstance().sdkExit(activity);
    }

    public void tfzOnCreate(Bundle savedInstanceState){
        TfzConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * 设置setting界面
     **/
    public void tfzSetting(Activity activity) {
        LogUtil.i("tfzSetting");
        TfzConnectSDK.getInstance().tfzSetting(activity);
    }

    public void tfzSubmitExtendData(Activity activity, TfzUserExtraData userExtraData){
        TfzConnectSDK.getInstance().submitExtendData(activity,userExtraData);
    }

    public void tfzSplashOnCreate(Activity splashActivity){
        // The splash hooks call their own splash methods in TfzConnectSDK, separate from the
        // onCreate, onResume and onNewIntent used for the main activity.
        TfzConnectSDK.getInstance().splashOnCreate(splashActivity);
    }

    public void tfzSplashOnResume(Activity splashActivity){
        TfzConnectSDK.getInstance().splashOnResume(splashActivity);
    }

    public void tfzSplashNewIntent(Intent intent){
        TfzConnectSDK.getInstance().onSplashNewIntent(intent);
    }

    /**
     * The listener is accepted and thrown away.
     */
    public void tfzSetOnExitPlatform(ExitPlatformListener listener) {

    }

}
