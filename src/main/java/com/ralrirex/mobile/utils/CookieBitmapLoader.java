/*
 * Downloads an image over HTTP and decodes it to a Bitmap, adding cookies from the process-wide
 * CookieHandler when one is installed. A status other than 200, any exception or an undecodable
 * body gives null, and the finally block disconnects whenever a connection was opened.
 */
package com.ralrirex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 带上已保存的Cookie加载网络图片，失败返回null
 */
public class CookieBitmapLoader {

    public Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            CookieHandler handler = CookieHandler.getDefault();
            if (handler != null) {
                // The empty map passes no request headers to the handler; its answer is keyed by
                // header name, so only the "Cookie" entry is used.
                Map<String, List<String>> cookies = handler.get(new URL(url).toURI(), Collections.<String, List<String>>emptyMap());
                List<String> cookie = cookies.get("Cookie");
                if (cookie != null && !cookie.isEmpty()) {
                    // Several values are joined into one header, e.g. [a=1, b=2] becomes "a=1;
                    // b=2".
                    connection.setRequestProperty("Cookie", TextUtils.join("; ", cookie));
                }
            }
            // Any other code, such as 204 or 404, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null itself when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Throwable e) {
            LogUtil.e("loadBitmap " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
