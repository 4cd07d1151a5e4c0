/*
 * Read-only view over the developer parameter map loaded from assets; each getter returns the raw
 * string or parses it anew on every call.
 */
package com.ralrirex.game.sdk;

import java.util.Map;

/**
 * 研发参数 (assets/TFZ_developer_config.properties)
 */
public class TfzSDKParams {
    private final Map<String, String> configs;

    public TfzSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    //没有该参数时返回null
    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        // Throws NumberFormatException when the key is absent or the value is not a whole number,
        // for example "12.5".
        return Integer.parseInt(configs.get(key));
    }

    //没有该参数时为false
    public Boolean getBoolean(String key) {
        // Boolean.valueOf is true only for "true" in any letter case, so values such as "1" or
        // "yes" also read as false.
        return Boolean.valueOf(configs.get(key));
    }
}
