/*
 * Reads files bundled in the app's assets: a properties file as a map of trimmed strings, an image
 * as a Bitmap, and a whole file as UTF-8 text. Each method catches its own errors and returns a
 * fallback instead of throwing: null for the map or bitmap, an empty string for text.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AssetsUtil {

    /**
     * The try-with-resources closes the stream on both paths. When two keys trim to the same
     * string, the first one met while iterating the Properties wins, and that iteration has no set
     * order. Returns null when the asset is missing or unreadable.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String DEBUG_CONFIG) {
        try (InputStream in = context.getAssets().open(DEBUG_CONFIG)) {
            Properties prop = new Properties();
            prop.load(in);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key))
                    map.put(key, value);
            }
            return map;
        } catch (Exception e1) {
            // The message names one fixed file, whatever DEBUG_CONFIG holds.
            LogUtil.i("have not TFZ_developer_config.properties");
        }

        return null;
    }

    public static Bitmap getBitmap(Context context, String filepath) {
        AssetManager assets = context.getResources().getAssets();
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = assets.open(filepath);
            // decodeStream returns null for data it cannot decode, and that null is what the
            // caller gets; the close is skipped if open or decode throws.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getString(Context context, String filepath) {
        String res = "";
        try {
            // 得到assets中的数据流
            InputStream in = context.getResources().getAssets().open(filepath);
            // 得到数据的大小
            int length = in.available();

            // The buffer is sized from available(). readFully throws EOFException if fewer bytes
            // arrive, and the catch then leaves the result as the empty string.
            byte[] buffer = new byte[length];

            // 读取数据
            new DataInputStream(in).readFully(buffer);
            in.close();

            // 按UTF-8编码生成String
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Returns "" both for an empty file and for any failure, so callers cannot tell the two
        // apart.
        return res;
    }
}
