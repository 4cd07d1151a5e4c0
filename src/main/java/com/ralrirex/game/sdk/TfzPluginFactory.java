/*
 * Gathers the configuration the SDK needs at start-up and turns configured class names into
 * objects. loadPluginInfo fills a type-to-class map from an assets XML file, and initPlugin later
 * instantiates the class for a type by reflection. loadPluginInfo therefore has to run first, or
 * initPlugin finds no name and returns null. getSDKParams wraps the developer properties from
 * assets, getMetaData reads the application's manifest meta-data, and newProxy builds the proxy
 * objects that meta-data names.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.mobile.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取assets中的插件列表和研发参数, application的meta-data, 创建配置的插件
 */
public class TfzPluginFactory {
    private static final String PLUGIN_CONFIG = "tfz_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "TFZ_developer_config.properties";
    /**
     * Created by the first getInstance call; the plugins map it holds is shared by every caller.
     */
    private static TfzPluginFactory instance;
    //插件类名, key为类型: 1 user, 2 pay
    private final Map<Integer, String> plugins = new HashMap<>();

    private TfzPluginFactory() {
    }

    public static TfzPluginFactory getInstance() {
        if (instance == null) {
            instance = new TfzPluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件列表: <plugins><plugin type="1" name="类名"/></plugins>
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // Cleared first, so a reload replaces the previous list; if parsing then fails, only the
        // entries read before the failure remain.
        plugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A repeated type keeps the last name read. A missing or non-numeric type
                    // attribute makes Integer.parseInt throw, and that exception leaves this
                    // method, since only I/O and parser errors are caught.
                    plugins.put(Integer.parseInt(parser.getAttributeValue(null, "type")), parser.getAttributeValue(null, "name"));
                }
            }
        } catch (FileNotFoundException e) {
            // Rethrown so the caller can tell a missing file apart from a malformed one, which is
            // only logged.
            throw e;
        } catch (IOException | XmlPullParserException e) {
            LogUtil.e("fail to parse " + PLUGIN_CONFIG + " " + e);
        }
    }

    //没有研发参数文件时返回null
    public TfzSDKParams getSDKParams(Context context) {
        Map<String, String> configs = AssetsUtil.getAssetPropConfig(context, DEVELOPER_CONFIG);
        return configs == null ? null : new TfzSDKParams(configs);
    }

    //application的meta-data, 没有时为空Bundle
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("fail to read meta-data " + e.getMessage());
        }
        // Never returns null: both an absent meta-data block and an unknown package give an empty
        // Bundle.
        return new Bundle();
    }

    /**
     * 创建配置的插件, 插件需要(Activity)构造函数; 没有配置时返回null
     *
     * @param type 1 user, 2 pay
     */
    public Object initPlugin(int type) {
        String className = plugins.get(type);
        if (TextUtils.isEmpty(className)) {
            LogUtil.i("no plugin configured for type " + type);
            return null;
        }
        try {
            // The class needs a public constructor taking an Activity, and TfzSDK's context is
            // passed as that argument. Any reflection failure, including an argument of the wrong
            // type, is logged and becomes null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(TfzSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("fail to create plugin " + className + " " + e);
            return null;
        }
    }

    /**
     * 创建meta-data中指定的代理插件(无参构造函数), ".类名"前补com.ralrirex.sdk; 没有或失败时返回null
     */
    public static Object newProxy(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        if (className.startsWith(".")) {
            // Example: ".MyProxy" becomes "com.ralrirex.sdk.MyProxy"; a name without the leading
            // dot is used as given.
            className = "com.ralrirex.sdk" + className;
        }
        try {
            // Needs a public no-argument constructor; Throwable is caught, so class-loading and
            // linkage errors also end in null instead of propagating.
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            LogUtil.e("fail to load proxy " + className + " " + e);
            return null;
        }
    }
}
