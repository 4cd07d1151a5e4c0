/*
 * Wraps one private SharedPreferences file with typed put and get helpers and three structured
 * entries: a single guest login, a merged login history and a comma-separated list of failing
 * domains. One editor is created in the constructor and reused by every write. Each write calls
 * commit, so the change reaches disk before the method returns. getInstance builds the shared
 * object on first use, and later calls ignore their context argument.
 */
package com.ralrirex.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.ralrirex.mobile.utils.sp.SPConstantKey.FAIL_DOMAIN;
import static com.ralrirex.mobile.utils.sp.SPConstantKey.GUEST_ACCOUNT;
import static com.ralrirex.mobile.utils.sp.SPConstantKey.HISTORY_ACCOUNT;

public class SpHelperUtil {

    public static SpHelperUtil spHelper;
    /**
     * This is the preferences file name. Changing it starts from an empty store and leaves
     * existing data in the old file.
     */
    private final String fileName = "350HWSDK";
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public SpHelperUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Get SpHelperUtil singleton
     *
     * @param context context
     * @return SpHelperUtil
     */
    public synchronized static SpHelperUtil getInstance(Context context) {
        if (spHelper == null) {
            // The application context is kept instead of the given one, so the singleton does not
            // hold on to an activity.
            spHelper = new SpHelperUtil(context.getApplicationContext());
        }
        return spHelper;
    }

    public HashMap<String, String> getGuest() {
        String guest_account = sharedPreferences.getString(GUEST_ACCOUNT, "");
        LogUtil.i("getGuest = " + guest_account);
        HashMap<String, String> map = new HashMap<>();
        // A missing entry reads as "", which parses to null and so gives an empty map. The stored
        // JSON is parsed once for each of the three toMap calls.
        if (GsonUtil.getInstance().toMap(guest_account) != null && GsonUtil.getInstance().toMap(guest_account).size() > 0) {
            map.putAll(GsonUtil.getInstance().toMap(guest_account));
        }
        return map;
    }

    /**
     * Replaces the stored guest entry with a map holding only this pair, so any earlier guest
     * username is dropped.
     */
    public void addGuest(String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put(username, password);
        String guest_account = GsonUtil.getInstance().toJson(map);

        this.editor.putString(GUEST_ACCOUNT, guest_account);
        this.editor.commit();
    }

    public HashMap<String, String> getHistory() {
        String history_account = sharedPreferences.getString(HISTORY_ACCOUNT, "");
        LogUtil.i("historyJson = " + history_account);
        HashMap<String, String> map = new HashMap<>();
        if (GsonUtil.getInstance().toMap(history_account) != null && GsonUtil.getInstance().toMap(history_account).size() > 0) {
            map.putAll(GsonUtil.getInstance().toMap(history_account));
        }
        return map;
    }

    public void addHistory(String username, String password) {
        String history_account = sharedPreferences.getString(HISTORY_ACCOUNT, "");

        HashMap<String, String> map = new HashMap<>();
        // Existing entries are merged first. Adding ("bob","x") to {"amy":"p"} stores
        // {"amy":"p","bob":"x"}, and adding a username that already exists replaces its password.
        if (!TextUtils.isEmpty(history_account)) {
            map.putAll(GsonUtil.getInstance().toMap(history_account));
        }

        map.put(username, password);
        history_account = GsonUtil.getInstance().toJson(map);
        this.editor.putString(HISTORY_ACCOUNT, history_account);
        this.editor.commit();
    }

    public List<String> getFailDomain() {
        List<String> list = new ArrayList<>();
        String fail_domain = sharedPreferences.getString(FAIL_DOMAIN, "");
        if (!TextUtils.isEmpty(fail_domain)) {
            // String.split drops trailing empty strings, so "a.com," gives one entry. An empty
            // middle field, as in "a,,b", stays in the list as "".
            String[] split = fail_domain.split(",");
            if (split.length > 0) {
                list.addAll(Arrays.asList(split));
            }
        }
        return list;
    }

    public void addFailDomain(String domain) {
        String fail_domain = sharedPreferences.getString(FAIL_DOMAIN, "");
        // With nothing stored, the domain is written as given. Otherwise it is appended after a
        // comma unless an exact entry already exists. So "a.com" plus "b.com" becomes
        // "a.com,b.com", and adding "a.com" again leaves the value unchanged.
        if (!TextUtils.isEmpty(fail_domain)) {
            if (getFailDomain().contains(domain)) {
                domain = fail_domain;
            } else {
                domain = fail_domain + "," + domain;
            }
        }
        this.editor.putString(FAIL_DOMAIN, domain);
        this.editor.commit();
    }

    public void removeFailDomain(String domain) {
        List<String> failDomain = getFailDomain();
        if (failDomain.size() > 0 && failDomain.contains(domain)) {
            // List.remove(Object) drops only the first matching entry.
            failDomain.remove(domain);
        }
        StringBuilder builder = new StringBuilder();
        for (String str : failDomain) {
            builder.append(str);
            builder.append(",");
        }
        // This strips the trailing comma left by the loop, so removing "b" from "a,b,c" stores
        // "a,c". If the list ends up empty, an empty string is stored and the key is kept.
        if (builder.length() > 0) {
            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
        }
        this.editor.putString(FAIL_DOMAIN, builder.toString());
        this.editor.commit();
    }

    /**
     * Store data
     *
     * @param key   String
     * @param value Object
     */
    public void put(String key, Object value) {
        // A null value is ignored, so put cannot delete a key; remove does that.
        if (editor == null || value == null) {
            return;
        }
        if (value instanceof String) {
            this.editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            this.editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            this.editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            this.editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            this.editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text and must be read
            // back as a String.
            this.editor.putString(key, value.toString());
        }
        this.editor.commit();
    }

    /**
     * Take out the data by type, and the default value.
     *
     * @param key          String
     * @param defaultValue Object
     * @return Object
     */
    public Object get(String key, Object defaultValue) {
        // The runtime type of the default picks the getter. If the key was stored with a different
        // type, SharedPreferences throws ClassCastException. A null or unsupported default reads a
        // String with "" as the fallback, ignoring the given default.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            return sharedPreferences.getString(key, "");
        }
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Overload resolution prefers these typed versions: get(key, "x") and get(key, true) return a
     * String and a boolean directly. A long or float default falls through to the Object version.
     */
    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void remove(String key) {
        if (editor == null) {
            return;
        }
        // The change is committed synchronously, like put.
        this.editor.remove(key).commit();
    }

    public void clear() {
        if (editor == null) {
            return;
        }
        // This empties every entry in this preferences file, including the guest, history and
        // fail-domain data.
        this.editor.clear().commit();
    }
}
