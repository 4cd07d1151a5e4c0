/*
 * Persists the SDK configuration object as a JSON string in shared preferences under the key
 * "config_data" and reads it back. saveConfig overwrites any earlier copy; getConfig parses the
 * stored text and builds a fresh Config when nothing has been stored.
 */
package com.ralrirex.mobile.info;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ConfigStore {
    private static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public void saveConfig(ConfigBean.Config config) {
        String saveConfigBean = GsonUtil.getInstance().toJson(config);
        LogUtil.i("saveConfigBean :" + saveConfigBean);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(
                "config_data", saveConfigBean);
    }

    public ConfigBean.Config getConfig() {
        String configData = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(
                "config_data", "");
        ConfigBean.Config config;
        // An empty stored string means nothing was saved, so callers get a default Config here
        // instead of null.
        if (!TextUtils.isEmpty(configData)) {
            config = GsonUtil.getInstance().toModel(configData, ConfigBean.Config.class);
        } else {
            config = new ConfigBean.Config();
        }
        return config;
    }
}
