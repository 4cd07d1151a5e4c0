package com.ralrirex.mobile.config;

import android.app.Application;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.AssetsUtil;

import java.util.Map;

/**
 * Server addresses, from the one setting TFZ_SERVER_URL in assets/TFZ_developer_config.properties.
 * Always end in "/"; "" when the setting can't be read yet (no application).
 */
public class UrlConstant {

    public static String defaultUrl = readServerUrl();

    public static String url = defaultUrl;

    public static String backupUrl = defaultUrl;

    private static String readServerUrl() {
        Application application = TfzSDK.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        Map<String, String> config = AssetsUtil.getAssetPropConfig(application, "TFZ_developer_config.properties");
        String value = config == null ? null : config.get("TFZ_SERVER_URL");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.endsWith("/") ? value : value + "/";
    }
}
