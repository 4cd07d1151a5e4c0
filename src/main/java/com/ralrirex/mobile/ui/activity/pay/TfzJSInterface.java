/*
 * Exposes Java methods to the page's JavaScript: pay, role creation and server entry are parsed
 * from JSON strings and passed to TfzPlatform, while other calls copy text, show toasts or
 * dialogs, close the page, log out or open red packets. Payloads are read with optString and
 * optInt, so missing keys become "" or 0 rather than errors; only malformed JSON aborts a call.
 * The webView field is set only by the two-argument constructor and is also read by the red-packet
 * listener classes to reload the page. Bridge calls arrive on a background thread, so several
 * methods post their UI work to the main thread.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.info.UserExtraDataStore;
import com.ralrirex.mobile.model.OpenRadParams;
import com.ralrirex.mobile.thirdSDK.common.CommonProxyPlugin;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TfzJSInterface {
    /**
     * Null when built with the one-argument constructor; code that reloads it null-checks it
     * first.
     */
    WebView webView;
    /**
     * Package-visible so the red-packet listeners can show toasts and dialogs on this activity.
     */
    Activity mActivity;

    public TfzJSInterface(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public TfzJSInterface(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
        // Registers this object under "swl350"; only methods annotated with @JavascriptInterface
        // can be called from the page.
        webView.addJavascriptInterface(this, "swl350");

    }

    /**
     * 支付
     *
     * @param result
     */
    @JavascriptInterface
    public void pay(final String result) {

        try {
            TfzPayParams payParams = new TfzPayParams();
            // Example: {"_sid":"3","amount":"6"} sets both server id and sid to "3", price to "6",
            // and role level to -1 because role_level is missing.
            JSONObject payobject = new JSONObject(result);
            payParams.setServerId(payobject.optString("_sid"));
            payParams.setSid(payobject.optString("_sid"));
            payParams.setRoleName(payobject.optString("role_name"));
            payParams.setRoleLevel(payobject.optInt("role_level", -1));
            payParams.setProductName(payobject.optString("product_name"));
            payParams.setExtension(payobject.optString("extra"));
            payParams.setPrice(payobject.optString("amount"));
            payParams.setRoleId(payobject.optString("role_id"));
            LogUtil.i("payParams = " + result);
            TfzPlatform.getInstance().tfzPay(mActivity, payParams);

        } catch (JSONException e) {
            // Malformed JSON only prints the stack trace; no payment starts and the page gets no
            // reply.
            e.printStackTrace();
        }
    }


    /**
     * 微信授权
     */
    @JavascriptInterface
    public void authWeChat() {
        if (mActivity == null) return;
        String title = mActivity.getString(ResUtil.getStringId(mActivity, "tfz_str_open_wechat_title"));
        String content = "";
        String cancelMsg = mActivity.getString(ResUtil.getStringId(mActivity, "tfz_str_show_cancel"));
        String confirmMsg = mActivity.getString(ResUtil.getStringId(mActivity, "tfz_str_open_wechat"));
        // Cancel only dismisses; confirm dismisses and then starts WeChat authorization through
        // the proxy plugin, passing this bridge's WebView, which may be null.
        BaseDialogUtils.CommonDialog(mActivity, title, content, cancelMsg, confirmMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtil.e("authWeChat");
                CommonProxyPlugin.invoke(mActivity, "", "authWeChat", webView);
            }
        }, 0).show();
    }


    /**
     * 复制
     *
     * @param result
     */
    @JavascriptInterface
    public void copy(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String copyText = object.optString("text");
            // Empty or missing text copies nothing and shows no toast.
            if (!TextUtils.isEmpty(copyText)) {
                ClipboardManager mClipboardManager = (ClipboardManager) TfzSDK.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, copyText);
                if (mClipboardManager != null) {
                    // The success toast appears only when the clipboard service was found.
                    mClipboardManager.setPrimaryClip(mClipData);
                    ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_successful_copy"))); //复制成功
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     *
     * @param result
     */
    @JavascriptInterface
    public void close_pay(String result) {
        if (mActivity == null) return;
        // Bridge calls arrive off the UI thread, so finishing goes through runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });

    }

    /**
     * 显示提示信息
     *
     * @param result
     */
    @JavascriptInterface
    public void show_toast(final String result) {
        try {
            // Toasts need a looper thread, so the call is posted to the main looper; a failing
            // toast is swallowed there.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {//执行更新UI操作
                    try {
                        ToastUtil.showToast(TfzSDK.getInstance().getContext(), result);
                    } catch (Exception e) {
                        // 忽略提示失败
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 领取红包
     *
     * @param result
     */
    @JavascriptInterface
    public void openRedPacket(final String result) {
        LogUtil.i("result=  webView3 is " + webView);
        if (null == mActivity) {
            return;
        }
        // Empty payloads are ignored before any dialog is built.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        LogUtil.i("openRedPacket--------->" + result);
        OpenRadParams orp = new OpenRadParams();
        JSONObject object = null;
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(mActivity);
        // Username saved under "username", "" when none; it goes with the open request if the user
        // confirms.
        String global_username = spHelperUtil.get("username", "");
        try {
            object = new JSONObject(result);
            // "json" is read as an int here, yet the confirm listener sends the raw payload
            // string, not this value.
            orp.setJson(object.optInt("json"));
            orp.setUrl(object.optString("uri"));
            orp.setShow(object.optString("show"));
            orp.setPre(object.optString("pre"));
            orp.setLevel(object.optString("level"));
            orp.setZhuanshengLv(object.optString("zhuanshengLv"));
            orp.setRed_bag_lv(object.optString("red_bag_lv"));
            orp.setMoney(object.optString("money"));
            orp.setRole_id(object.optString("role_id"));
            orp.setGame_id(object.optString("game_id"));
            orp.setRed_bag_name(object.optString("red_bag_name"));

            // A null userExtraData throws here; the catch below still lets the dialog open with
            // the fields parsed so far and no role or server name.
            TfzUserExtraData userExtraData = UserExtraDataStore.getInstance().getUserExtraData();
            LogUtil.i("tfzUserExtraData = " + GsonUtil.getInstance().toJson(userExtraData));
            orp.setRole_name(userExtraData.getRoleName());
            orp.setSname(userExtraData.getServerName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("orp--------->" + object);
        LogUtil.i("getURL--->" + orp.getUrl());

        // The title falls back from red_bag_name to show when the name is empty; confirm sends the
        // open request, while cancel reloads the page and dismisses.
        BaseDialogUtils.openRedPacketDialog(mActivity, TextUtils.isEmpty(orp.getRed_bag_name()) ? orp.getShow() : orp.getRed_bag_name(), orp.getPre(), orp.getMoney(), new RedPacketConfirmListener(this,result, global_username, orp), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    // runOnUiThread runs the reload at once when already on the UI thread and
                    // posts it from any other thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null)
                                webView.reload();
                        }
                    });
                    LogUtil.i("---->?reload:" + dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).show();

    }

    /**
     * @param result 结果
     */
    @JavascriptInterface
    public void miniGameResult(final String result) {
        LogUtil.i("miniGameResult " + result);
        if (null == mActivity) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int isResult = jsonObject.optInt("result");
            int isClose = jsonObject.optInt("isClose");
            if (mActivity instanceof UserCenterActivity) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Web页面请求全屏打开 H5 界面
     *
     * @param result
     */
    @JavascriptInterface
    public void openFullScreen(final String result) {
        LogUtil.i("openFullScreen " + result);
        if (null == mActivity) {
            return;
        }
        if (mActivity instanceof UserCenterActivity) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String url;
                url = jsonObject.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 攻略弹窗
     *
     * @param result
     */
    @JavascriptInterface
    public void openStrategy(final String result) {
        if (null == mActivity) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            CommonFragmentDialog fragmentDialog = CommonFragmentDialog.newInstance(result);
            // Needs a FragmentActivity host; any other activity throws on the cast, and that, like
            // any failure to show, is only printed.
            fragmentDialog.show(((FragmentActivity) mActivity).getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销登录
     *
     * @param result
     */
    @JavascriptInterface
    public void logout(final String result) {
        LogUtil.i("logout = " + result);
        // The channel is read on the calling thread; an empty channel logs out through
        // SessionManager, any other through ThreeFiveZeroUser, both on the main thread.
        final String currChannel = TfzSDK.getInstance().getCurrChannel();

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(currChannel)) {
                        SessionManager.getInstance().logout();
                    } else {
                        ThreeFiveZeroUser.getInstance().logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 角色创建
     */
    @JavascriptInterface
    public void create_role(String result) {
        try {
            TfzUserExtraData userExtraData = new TfzUserExtraData();
            JSONObject userObj = new JSONObject(result);
            // Submitted with data type 2, while enter_server uses 3.
            userExtraData.setDataType(2);
            userExtraData.setSid(userObj.optString("_sid"));
            userExtraData.setRoleName(userObj.optString("role_name"));
            userExtraData.setRoleLevel(userObj.optString("role_level"));
            // Overwrites the parsed role_level, so this call always submits level "0".
            userExtraData.setRoleLevel("0");
            userExtraData.setRoleID(userObj.optString("role_id"));
            LogUtil.i("create_role = " + result);
            TfzPlatform.getInstance().tfzSubmitExtendData(mActivity, userExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色进入
     */
    @JavascriptInterface
    public void enter_server(String result) {
        try {
            TfzUserExtraData userExtraData = new TfzUserExtraData();
            JSONObject object = new JSONObject(result);
            userExtraData.setSid(object.optString("_sid"));
            userExtraData.setRoleName(object.optString("role_name"));
            userExtraData.setRoleLevel(object.optString("role_level"));
            // Unlike create_role, the parsed role_level is kept as sent by the page.
            userExtraData.setDataType(3);
            userExtraData.setRoleID(object.optString("role_id"));
            LogUtil.i("enter_server = " + result);
            TfzPlatform.getInstance().tfzSubmitExtendData(mActivity, userExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
