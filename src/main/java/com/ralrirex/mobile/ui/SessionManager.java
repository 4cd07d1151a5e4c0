/*
 * Singleton helpers that act on the SDK's current context: showing the floating button, opening
 * the login screen and tearing down a session on logout. Each checks that the context is non-null,
 * and openLoginPage also skips an activity that is finishing.
 */
package com.ralrirex.mobile.ui;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.service.TfzConnectSocketService;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.floatview.FloatingViewManager;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class SessionManager {
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void showFloatingButton() {
        if (TfzSDK.getInstance().getContext() != null) {
            FloatingViewManager.getInstance(TfzSDK.getInstance().getContext()).showFloatingButton();
        }
    }

    public void openLoginPage() {
        if (TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(TfzSDK.getInstance().getContext());
        }
    }

    public void clear() {

    }

    /**
     * Tells the server, resets the SDK's login and enter-game flags, clears the ad login and the
     * stored uid, then notifies the SDK and unbinds the socket service. Nothing happens when there
     * is no context.
     */
    public void logout() {
        // 退出登录操作
        if (TfzSDK.getInstance().getContext() != null) {
            // The request has no callback or model, so its response is ignored and logout
            // continues right away.
            HttpUtils.getInstance().post(UrlConstant.url + "login/logout?", "", null, null);
            TfzSDK.getInstance().setLogin(false);
            TfzSDK.getInstance().setEnterGame(false);
            ADCenter.onLogin(null);
            SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("uid", "");
            TfzSDK.getInstance().onLogout();
            TfzConnectSocketService.unbindSocketService(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getServiceConnection());

        }
    }
}
