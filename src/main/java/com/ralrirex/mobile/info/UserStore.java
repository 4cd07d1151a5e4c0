/*
 * Persists the logged-in user record as JSON in shared preferences under "user_data" and restores
 * it. Each save replaces the previous record. Reading returns null when no user has been saved.
 */
package com.ralrirex.mobile.info;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class UserStore {
    private static UserStore instance;

    public static UserStore getInstance() {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    instance = new UserStore();
                }
            }
        }
        return instance;
    }

    public void saveUserBean(LoginBean.UserBean bean) {
        String saveUserBean = GsonUtil.getInstance().toJson(bean);
        LogUtil.i("saveUserBean :" + saveUserBean);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(
                "user_data", saveUserBean);
    }

    public LoginBean.UserBean getUserBean() {
        String userData = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(
                "user_data", "");
        LoginBean.UserBean userBean = null;
        // Skips parsing when nothing is stored, leaving userBean null.
        if (!TextUtils.isEmpty(userData)) {
            userBean = GsonUtil.getInstance().toModel(userData, LoginBean.UserBean.class);
        }
        return userBean;
    }
}
