/*
 * Persists the player's extra data object as JSON in shared preferences under "user_extra_data"
 * and restores it. Saving overwrites any earlier copy. Reading returns null when nothing has been
 * saved, so callers must handle a missing record.
 */
package com.ralrirex.mobile.info;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class UserExtraDataStore {
    private static UserExtraDataStore instance;

    public static UserExtraDataStore getInstance() {
        if (instance == null) {
            synchronized (UserExtraDataStore.class) {
                if (instance == null) {
                    instance = new UserExtraDataStore();
                }
            }
        }
        return instance;
    }

    public void saveUserExtraData(TfzUserExtraData data) {
        String saveUserExtraData = GsonUtil.getInstance().toJson(data);
        LogUtil.i("saveUserExtraData :" + saveUserExtraData);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(
                "user_extra_data", saveUserExtraData);
    }

    public TfzUserExtraData getUserExtraData() {
        String userExtraData = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(
                "user_extra_data", "");
        TfzUserExtraData data = null;
        // An empty string from preferences means nothing was saved; data then stays null.
        if (!TextUtils.isEmpty(userExtraData)) {
            data = GsonUtil.getInstance().toModel(userExtraData, TfzUserExtraData.class);
        }
        return data;
    }
}
