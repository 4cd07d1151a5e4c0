/*
 * Holds one process-wide JSON configuration loaded from the app asset SDKConfig.json and answers
 * typed lookups of a key inside a named module object. Until initialize succeeds, config stays an
 * empty object and every lookup returns its default.
 */
package com.quanovex.usdk.config;

import android.content.Context;
import android.util.Log;

import com.quanovex.usdk.common.FileUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UsdkConfig
{
    private static final String TAG = "UsdkConfig";

    private static final UsdkConfig INSTANCE = new UsdkConfig();

    private JSONObject config = new JSONObject();

    private static final String CONFIG_FILE_NAME = "SDKConfig.json";

    private UsdkConfig()
    {

    }

    public static UsdkConfig getInstance()
    {
        return INSTANCE;
    }

    public boolean initialize(final Context context)
    {
        try
        {
            // A read error inside readFile is swallowed there and leaves partial or empty text,
            // which the parse below usually rejects. Only a failure of open() reaches the
            // IOException branch.
            String content = FileUtil.readFile(context.getAssets().open(CONFIG_FILE_NAME));
            Log.i(TAG, "UsdkConfig initialize content " + content);
            config = new JSONObject(content);
        }
        catch (JSONException | IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public int getInt(final String moduleName, final String key, final int defaultValue)
    {
        int result = defaultValue;
        try
        {
            // A missing module, a missing key or a non-numeric value throws and keeps the default.
            // For example, {"sdk":{"id":"7"}} with module sdk and key id gives 7, because getInt
            // coerces numeric strings.
            result = config.getJSONObject(moduleName).getInt(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.i(TAG, String.format("UsdkConfig getString moduleName:%s, key:%s, defaultValue:%d, result:%d", moduleName, key, defaultValue, result));
        return result;
    }

    public int getInt(final String moduleName, final String key)
    {
        return getInt(moduleName, key, 0);
    }

    public String getString(final String moduleName, final String key, final String defaultValue)
    {
        String result = defaultValue;
        try
        {
            // getString converts non-string values, so the number 5 comes back as "5". An absent
            // module, or a module that is not an object, keeps the default.
            result = config.getJSONObject(moduleName).getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.i(TAG, String.format("UsdkConfig getString moduleName:%s, key:%s, defaultValue:%s, result:%s", moduleName, key, defaultValue, result));
        return result;
    }


    public String getString(final String moduleName, final String key)
    {
        // With the empty string as default, callers cannot tell an absent key from an empty value.
        return getString(moduleName, key, "");
    }
}
