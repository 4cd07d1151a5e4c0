/*
 * Connects a game engine's platform bridge to the Tfz SDK. It starts the SDK in OnCreate with one
 * callback object, and that object turns init, login, logout and pay results into codes sent back
 * through sendCallBack2Unity, adding a JSON string where there is extra data. Login, user center,
 * pay and ad requests arrive as strings, are parsed where needed and forwarded to TfzPlatform,
 * mostly on the UI thread of mActivity. The Activity and Application lifecycle hooks each call the
 * base class first and then pass the same event on to the SDK.
 */
package com.quanovex.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quanovex.usdk.adapter.PlatformProxyBase;
import com.quanovex.usdk.sdk.IUsdkCallBack;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzRewardADLinstener;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.connect.TfzSDKCallBack;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.TfzPlatform;

import org.json.JSONObject;
import org.json.JSONStringer;

import java.util.Locale;

public class PlatformProxy extends PlatformProxyBase {
    /**
     * Starts the base proxy before the SDK, so mActivity and the other base state are set up
     * before any SDK callback can call sendCallBack2Unity.
     */
    @Override
    public void OnCreate(Activity activity, Bundle bundle)
    {
        Log.i(TAG, "PlatformProxy OnCreate");
        super.OnCreate(activity, bundle);

        // The callback given here is the only place where init, login, logout, pay and exit
        // results come back. Requests made later in login and pay get their answers through this
        // object, not through their own return values.
        TfzPlatform.getInstance().tfzInitSDK(activity,
                bundle, new TfzSDKCallBack() {
                    @Override
                    public void onInitResult(int code) {
                        // Only code 1 counts as success. Every other value, including 0 or a
                        // negative value, reports InitFail.
                        if (1 == code) {
                            Log.i(TAG, "onLoginResult: init success");
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.InitSuccess);
                        }else{
                            Log.i(TAG, "onLoginResult: init fail");
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.InitFail);
                        }
                    }

                    @Override
                    public void onLoginResult(TfzToken tfzToken) {
                        Log.i(TAG, "onLoginResult: get token success");
                        // If isSuc() is false, the token fields are not read. The game gets a
                        // LoginFail code with no payload.
                        if (tfzToken.isSuc()) {
                            String token = tfzToken.getToken();
                            String userId = tfzToken.getUserID();
                            String stamp = tfzToken.getTimestamp();
                            // The boolean is sent as the string "1" or "0", so every field in the
                            // login JSON is a string.
                            String isSwitch = tfzToken.isSwitch() ? "1" : "0";

                            // Only whether a token exists is logged. The token value itself is
                            // never written to the log.
                            Log.i(TAG, "Token: " + (token != null ? "<hidden>" : "null"));
                            Log.i(TAG, "UserID: " + userId);
                            Log.i(TAG, "Timestamp: " + stamp);
                            Log.i(TAG, "IsSwitch: " + isSwitch);

                            // Builds a payload such as
                            // {"userId":"…","token":"…","timestamp":"…","isSwitch":"0"}. If
                            // building it throws, only the stack trace is printed and no login
                            // code is sent.
                            try {
                                JSONStringer js = new JSONStringer();
                                js.object()
                                        .key("userId").value(userId)
                                        .key("token").value(token)
                                        .key("timestamp").value(stamp)
                                        .key("isSwitch").value(isSwitch)
                                        .endObject();
                                sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.LoginSuccess, js.toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        } else {
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.LoginFail);
                            Log.i(TAG, "onLoginResult: get Token fail");
                        }
                    }

                    @Override
                    public void onBindState(String msg, int state) {

                    }

                    @Override
                    public void onLogoutResult(int code) {
                        Log.i(TAG, "onLogoutResult: logout resultCode: "+code);
                        // LogoutFinish is sent for every resultCode. The code is only logged.
                        sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.LogoutFinish);
                    }

                    @Override
                    public void onPayResult(int code) {
                        // Code 10 maps to PaySuccess, 11 to PayFail and 33 to PayCancel. Code 48
                        // is only logged, and any other code is dropped without a callback.
                        if (code == 10) {
                            Log.i(TAG, "onPayResult: PaySuccess");
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PaySuccess);
                        }else if(code == 11){
                            Log.i(TAG, "onPayResult: PayFail");
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PayFail);
                        }else if(code == 33){
                            Log.i(TAG, "onPayResult: PayCancel");
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PayCancel);
                        }else if(code == 48){
                            Log.i(TAG, "onPayResult: PayComplete");
                        }
                    }

                    @Override
                    public void onExit() {
                        Log.i(TAG, "onExit");
                        // The dialog uses the SDK's context. That same object has finish() called
                        // on it below, so it must be an Activity for both calls to work.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TfzSDK.getInstance().getContext());
                        builder.setTitle("Tips");
                        builder.setMessage("Are you sure you want to quit the game?");
                        builder.setCancelable(true);
                        // The positive button, labeled "Cancel", only closes the dialog and leaves
                        // the game running.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TfzSDK.getInstance().getContext().finish();
                                // Ends the whole process right after finish() is requested.
                                // Lifecycle events that would normally follow may not reach the
                                // forwarding methods below.
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }
        });
    }

    /**
     * The argument s is not used. The login result comes back later through onLoginResult, and an
     * exception thrown while starting login is only printed.
     */
    @Override
    public void login(String s)
    {
        Log.i(TAG, "PlatformProxy login");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "PlatformProxy login start");
                    TfzPlatform.getInstance().tfzLogin(mActivity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other requests, this runs on the calling thread. A missing key of role_name, uid,
     * data_type, af_level or gold, or a non-numeric data_type, throws. The exception is caught,
     * nothing is submitted and the game gets no callback.
     */
    @Override
    public void submitRoleInfo(String extra_data) {
        Log.i(TAG, "PlatformProxy submitRoleInfo" + extra_data);
        try {
            JSONObject json = new JSONObject(extra_data);
            String roleName = json.getString("role_name");
            String roleId = json.getString("uid");
            // data_type is read as a string and then parsed. For example, "2" or a JSON number 2
            // both become dataType 2.
            int dataType = Integer.parseInt(json.getString("data_type"));
            String roleLevel = json.getString("af_level");
            String gold = json.getString("gold");
            Log.i(TAG, String.format("submitRoleInfo roleName:%s roleId:%s dataType:%d roleLevel:%s goldNum:%s",
                            roleName,
                            roleId,
                            dataType,
                            roleLevel,
                            gold));

            TfzUserExtraData roleInfo = new TfzUserExtraData();
            roleInfo.setDataType(dataType);
            // Every field not supplied by the game gets a fixed value: server "0", blank strings,
            // zeros, the same placeholder text for profession, gender and profession role name,
            // and ext "ext".
            roleInfo.setServerID("0");
            roleInfo.setServerName("");
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setRoleID(roleId);
            roleInfo.setMoneyNum(gold);
            roleInfo.setRoleCreateTime(0);
            roleInfo.setGuildId("");
            roleInfo.setGuildName("");
            roleInfo.setGuildLevel("0");
            roleInfo.setGuildLeader("");
            roleInfo.setPower(0);
            roleInfo.setProfessionid(0);
            roleInfo.setProfession("无");
            roleInfo.setGender("无");
            roleInfo.setProfessionroleid(0);
            roleInfo.setProfessionrolename("无");
            roleInfo.setVip(0);
            roleInfo.setExt("ext");

            TfzPlatform.getInstance().tfzSubmitExtendData(mActivity, roleInfo);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * info is only logged. The user center opens on the UI thread with no callback to the game.
     */
    @Override
    public void openUserCenter(String info) {
        Log.i(TAG, "PlatformProxy openUserCenter info:" + info);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    TfzPlatform.getInstance().tfzSetting(mActivity);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects JSON with an int payAmount and the string keys gameTradeNo, productId, productName
     * and additionalParams. A missing key throws inside run and is reported as PayFail.
     */
    @Override
    public void pay(final String pay_info_) {
        Log.i(TAG, "PlatformProxy Pay info:" + pay_info_);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "Pay info1:" + pay_info_);
                    JSONObject json = new JSONObject(pay_info_);
                    int payAmount = json.getInt("payAmount");
                    String gameTradeNo = json.getString("gameTradeNo");

                    String productId = json.getString("productId");
                    String productName = json.getString("productName");
                    String additionalParams = json.getString("additionalParams");

                    // payAmount is treated as hundredths: 1999 becomes 19.99, then "19.99", and 5
                    // becomes "0.05". Locale.US keeps the decimal separator a dot whatever the
                    // device locale is.
                    String payAmountStr = String.format(Locale.US, "%.2f",(double)payAmount/100);

                    // These checks give each string field an empty-string default before it is
                    // logged and copied into the SDK parameters.
                    if(gameTradeNo == null){
                        gameTradeNo = "";
                    }

                    if(productId == null){
                        productId = "";
                    }

                    if(productName == null){
                        productName = "";
                    }

                    if(additionalParams == null){
                        additionalParams = "";
                    }

                    Log.i(TAG, String.format("payAmount:%d payAmountStr:%s gameTradeNo:%s productId:%s productName:%s productDesc:%s",
                            payAmount,
                            payAmountStr,
                            gameTradeNo,
                            productId,
                            productName,
                            additionalParams) );


                    // The purchase is always sent as one unit with coin count 100. The game's
                    // trade number goes in the extension field, which links the order to the
                    // game's own record.
                    TfzPayParams params = new TfzPayParams();
                    params.setBuyNum(1);
                    params.setCoinNum(100);
                    params.setExtension(gameTradeNo);

                    params.setPrice(payAmountStr);
                    params.setProductId(productId);
                    params.setProductName(productName);
                    params.setProductDesc(additionalParams);

                    // Role and server values here are fixed and do not come from submitRoleInfo.
                    // The role data sent earlier does not reach the pay request.
                    params.setRoleId("1");
                    params.setRoleLevel(1);
                    params.setRoleName("");
                    params.setServerId("0");
                    params.setServerName("");
                    params.setVip("");
                    // productId is also used as the Google product id, so the game's product ids
                    // must match the store's ids.
                    params.setGoogleId(productId);
                    TfzPlatform.getInstance().tfzPay(mActivity,params);
                }catch (Exception ex){
                    ex.printStackTrace();
                    sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PayFail);
                }
            }
        });
    }

    /**
     * info is only logged. Each call loads a rewarded video with a new listener, so results arrive
     * per request through onError or onComplete.
     */
    @Override
    public void playAd(String info)
    {
        Log.i(TAG, "PlatformProxy playAd info:" + info);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    TfzPlatform.getInstance().loadRewardVideoAd(mActivity, new TfzRewardADLinstener() {
                        @Override
                        public void onError(String status, String detail) {
                            Log.i(TAG, String.format("playAd Error type:%s message:%s",
                                    status,
                                    detail));
                            try {

                                JSONStringer js = new JSONStringer();
                                js.object()
                                        .key("type").value(status)
                                        .key("message").value(detail)
                                        .endObject();

                                // Only "load_fail" and "play_fail" reach the game, each with a
                                // {"type","message"} payload. Any other status is logged and
                                // dropped. A null status throws, which is caught and printed.
                                if(status.equals("load_fail")){
                                    sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.LoadAdFail, js.toString());
                                }else if(status.equals("play_fail")){
                                    sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PlayAdFail, js.toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void onComplete() {
                            // Completion sends PlayAdSuccess with no payload.
                            sendCallBack2Unity(IUsdkCallBack.UsdkCallBackErrorCode.PlayAdSuccess);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each lifecycle hook below calls the base class first and then the matching TfzPlatform
     * method, so the SDK sees events in the same order as the base proxy.
     */
    @Override
    protected void OnStart()
    {
        super.OnStart();
        TfzPlatform.getInstance().tfzOnStart();
    }

    @Override
    protected void OnPause()
    {
        super.OnPause();
        TfzPlatform.getInstance().tfzOnPause();
    }

    @Override
    protected void OnResume()
    {
        super.OnResume();
        TfzPlatform.getInstance().tfzOnResume();
    }

    @Override
    protected void OnNewIntent(Intent intent)
    {
        super.OnNewIntent(intent);
        TfzPlatform.getInstance().tfzOnNewIntent(intent);
    }

    @Override
    protected void OnStop()
    {
        super.OnStop();
        TfzPlatform.getInstance().tfzOnStop();
    }

    @Override
    public void OnDestroy()
    {
        super.OnDestroy();
        TfzPlatform.getInstance().tfzOnDestroy();
    }

    @Override
    protected void OnRestart()
    {
        super.OnRestart();
        TfzPlatform.getInstance().tfzOnRestart();
    }

    @Override
    public void OnConfigurationChanged(Configuration newConfig) {
        super.OnConfigurationChanged(newConfig);
        TfzPlatform.getInstance().tfzOnConfigurationChanged(newConfig);
    }

    @Override
    protected void OnSaveInstanceState(Bundle outState) {
        super.OnSaveInstanceState(outState);
        TfzPlatform.getInstance().tfzOnSaveInstanceState(outState);
    }

    @Override
    protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
        super.OnActivityResult(requestCode, resultCode, data);
        TfzPlatform.getInstance().tfzOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * TfzSDK is started before TfzPlatform gets the context. No Application exists yet at this
     * point, so it is passed as null.
     */
    @Override
    protected void OnAttachBaseContext(Context newBase) {
        super.OnAttachBaseContext(newBase);
        //app-level SDK start: plug-in list, developer parameters, meta-data, proxies (no Application object yet; TfzSDK does not use it here)
        TfzSDK.getInstance().onAppAttachBaseContext(null, newBase);
        TfzPlatform.getInstance().tfzattachBaseContext(newBase);
    }

    /**
     * TfzSDK is the only SDK object told about Application creation. TfzPlatform gets no matching
     * call here.
     */
    @Override
    protected void OnApplicationCreate(Application application) {
        super.OnApplicationCreate(application);
        TfzSDK.getInstance().onAppCreate(application);
    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.OnRequestPermissionsResult(requestCode, permissions, grantResults);
        TfzPlatform.getInstance().tfzOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * After the base handling, the back key is passed to tfzExit with mActivity, and the SDK
     * decides what exiting does.
     */
    @Override
    protected void OnBackPressed()
    {
        super.OnBackPressed();
        TfzPlatform.getInstance().tfzExit(mActivity);
    }
}
