/*
 * Drives the payment screen: pay builds a signed request, AES-encrypts the order fields and has
 * the view POST them, then handleJump watches the WebView's navigations for Alipay or WeChat
 * schemes and hands those to the installed app. Before an app is launched, syncCookies copies the
 * WebView's cookies for the payment URL into the default java.net cookie store and saves any
 * order_id cookie to preferences. The payUrl field links these steps, so pay has to run before a
 * jump can sync cookies. Results reach the SDK through TfzSDK.onResult with codes 11, 48 and 33.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.account.HttpClient;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.AppInstallUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenterImpl implements PayPresenter {
    private PayView view;
    /**
     * URL the encrypted order was posted to; set by pay and read by syncCookies to look up the
     * WebView's cookies, so it stays null until pay gets past the encryption step.
     */
    private String payUrl;

    /**
     * Registers itself on the view at once, so the view's presenter field is filled as soon as
     * this constructor returns.
     */
    public PayPresenterImpl(PayView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void pay(TfzPayParams params) {
        try {
            // Element 0 is the URL the body is posted to and element 1 is the AES key used to
            // encrypt that body.
            String[] payMessage = HttpClient.buildSignedUrl(UrlConstant.url);
            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(view.getContext());
            String last_username = spHelperUtil.get("last_username", "");
            // last_username is "" when nothing was saved; the request is still built and sent with
            // the empty name.
            String reqMsg = ReqMsgUtil.getInstance().pay(last_username, params.getPrice(), params.getExtension(),
                    params.getServerId(), params.getRoleName(), params.getProductName(), params.getRoleId());
            LogUtil.i("reqMsg " + reqMsg);
            String encryptParams = AESUtil.encrypt(reqMsg, payMessage[1]);
            payUrl = payMessage[0];
            // The ciphertext string's bytes become the raw POST body, using the platform default
            // charset of getBytes().
            view.postData(payMessage[0], encryptParams.getBytes());
        }catch (Throwable e) {
            e.printStackTrace();
            TfzSDK.getInstance().onResult(11, "pay request failed");
            view.finishActivity();
        }
    }

    private void openPayApp(String jump){
        // Cookies are copied first, so the order_id cookie is already in preferences by the time
        // the result service starts and the activity finishes.
        syncCookies();
        PayResultWebSocketService.startPayResultService(TfzSDK.getInstance().getContext());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(jump));
        view.getContext().startActivity(intent);
        // The activity closes and code 48 is reported right after the app is launched; the app's
        // own payment outcome is not awaited here.
        view.finishActivity();
        TfzSDK.getInstance().onResult(48, "pay complete");
    }

    @Override
    public boolean handleJump(String jump) {
        LogUtil.i("jump = " + jump);
        try {
            if(jump.startsWith("alipays://")) {
                if (!AppInstallUtil.isAlipayInstalled(view.getContext())) {
                    view.showToast(TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_you_have_not_installed_alipay")));
                    return true;
                }
                openPayApp(jump);
                return true;
            } else if(jump.startsWith("weixin://")) {
                if(!AppInstallUtil.isWeChatInstalled(view.getContext())) {
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_you_have_not_installed_weChat")));
                    return true;
                }
                openPayApp(jump);
                return true;
            }
        }catch (Exception ignored) {

        }
        return false;
    }


    /**
     * 拼接cookies
     */
    public void syncCookies(){
        try {
            //获取webview使用的cookie
            String pcookies = CookieManager.getInstance().getCookie(payUrl);
            // Example: "a=1; order_id=ABC" splits into "a=1" and " order_id=ABC"; the second is
            // saved as "ABC" after the prefix is removed and the value trimmed. With no cookie for
            // payUrl, getCookie gives null, the split throws and the whole sync is skipped.
            String[] split = pcookies.split(";");
            //拼接到java URLConnect使用Cookie
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler
                    .getDefault();
            // Cookies read for payUrl are stored under UrlConstant.url, the base URL the signed
            // request was built from.
            URI uri = new URI(UrlConstant.url);

            Map<String, List<String>> headers = new HashMap();
            List<String> values = new ArrayList();
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    values.add(str);
                    if (str.contains("order_id=")){
                        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
                        spHelperUtil.put("order_id", str.replaceAll("order_id=","").trim());
                        LogUtil.i("putCookie cookies =  "+  str.replaceAll("order_id=",""));
                    }
                }
            }

            // All segments go under one Set-Cookie header; java.net.CookieManager parses each list
            // entry as its own cookie. A default handler that is not a java.net.CookieManager
            // fails the cast above and is only printed.
            headers.put("Set-Cookie", values);
            cookieManager.put(uri, headers);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Only reports cancel code 33; the activity's own back handling closes the screen.
        TfzSDK.getInstance().onResult(33,"pay  cancel");
    }

    @Override
    public void onCallback() {
    }

}
