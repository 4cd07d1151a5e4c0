/*
 * Performs one encrypted HTTP exchange and packs the outcome into an HttpCallResult. The caller
 * supplies a URL and IV from buildSignedUrl, and request encrypts the JSON body with that IV. It
 * sends the body as a GET query or POST body with cookies from the default CookieManager. It then
 * decrypts a JSON-array reply, keeps the raw text, or reads an Exception header. Network failures
 * become negative or 408 states with a localized message, and the per-instance errorCount
 * escalates repeated failures to state -2.
 */
package com.ralrirex.mobile.http.account;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToolUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Failures since the last 200 response on this instance; every catch branch raises it, and
     * non-200 responses leave it unchanged. Example: three UnknownHostExceptions in a row give
     * state -1 each, and the fourth gives -2.
     */
    private int errorCount;

    /**
     * Appends the literal "1" and a fresh IV to baseUrl and returns {url, iv}. For base "B" and IV
     * "V" the URL is "B1V". The same IV must then be passed to request for encryption.
     */
    public static String[] buildSignedUrl(String baseUrl) {
        String iv = ToolUtil.getHttpIv();
        String encryptFlag = "1";
        String url = baseUrl + encryptFlag + iv;
        return new String[]{url, iv};
    }

    /**
     * 从请求数据中获取uri
     */
    private String parseUri(String data) {

        try {
            // optString yields "" when the key is missing, so the result is never null and
            // request's switch on it never sees a null string.
            JSONObject object = new JSONObject(data);
            return object.optString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /*
     * 判断字符串是否只由数字组成（可带正负号）
     */
    public static boolean isInteger(String str) {
        // Because the digit run uses *, the empty string and a lone sign such as "-" also match,
        // so in request an empty 200 body also sets the state to 0.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Never throws for network errors: every outcome comes back as a state plus a result, and the
     * connection is disconnected in finally.
     */
    public HttpCallResult request(String requestUrl, String requestData, String requestMethod,String iv,boolean useGson) {
        HttpCallResult httpCallResult = new HttpCallResult();
        HttpURLConnection connection = null;
        // Encryption runs before the try and before any connection is opened; the plaintext is
        // still used afterwards for the call type.
        String encryptedData = AESUtil.encrypt(requestData,iv);
        try {
            // Replaces the process-wide HTTPS socket factory on every call, so any later
            // HttpsURLConnection in the app also gets the TLS 1.1/1.2 restriction.
            installTlsSocketFactory();
            if (requestMethod.equals("GET")){
                // GET carries the ciphertext as a URL-encoded data parameter, while POST writes it
                // as the body further down.
                requestUrl = requestUrl + "?data=" + URLEncoder.encode(encryptedData, "utf-8");
            }
            // The call type is the uri field of the plaintext JSON, or "" if absent or unparsable.
            // Callbacks receive it to tell requests apart.
            httpCallResult.setCallType(parseUri(requestData));
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(requestMethod.equals("POST"));
            connection.setRequestMethod(requestMethod);
            connection.setUseCaches(false);
            // Guarded separately so a failure reading the locale never aborts the request.
            try {
                connection.setRequestProperty("lang", Locale.getDefault().getLanguage());
                LogUtil.i("lang = " + Locale.getDefault().getLanguage());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Cookies are attached by hand from the shared CookieManager store, filtered by
            // shouldSendCookie.
            connection.setRequestProperty("Cookie", getCookieHeader(requestUrl));
            // Both timeouts are 10 seconds, and expiry lands in the SocketTimeoutException branch.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.connect();

            // The body is written after connect() and before getResponseCode(), which sends the
            // request and waits for the reply. getBytes() uses the platform default charset.
            if (requestMethod.equals("POST")) {
                OutputStream out = connection.getOutputStream();
                out.write(encryptedData.getBytes());
                out.flush();
                out.close();
            }

            int responseCode = connection.getResponseCode();
            LogUtil.i("responseCode = " + responseCode + " requestUrl " + requestUrl);

            // The HTTP status is stored first and may be overwritten below, for example to 0 for a
            // numeric body.
            httpCallResult.setState(responseCode);
            if (responseCode == 200) {
                // A successful response clears the failure streak.
                errorCount = 0;
                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                String line = null;
                StringBuffer buffer = new StringBuffer();
                // readLine drops line breaks, so a multi-line body is joined into one string.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                try {
                    // An encrypted reply is a JSON array of [ciphertext, iv], and the IV from the
                    // response, not the request, decrypts it. Any other body, or an array with
                    // fewer than two entries, throws JSONException and is kept as plain text.
                    JSONArray array = new JSONArray(buffer.toString());
                    httpCallResult.setResult(AESUtil.decrypt(array.getString(0),array.getString(1)));
                } catch (JSONException e) {
                    // A bare number such as "1002", or an empty body, sets the state to 0 while
                    // the text stays in the result.
                    if (isInteger(buffer.toString())) {
                        httpCallResult.setState(0);
                    }
                    httpCallResult.setResult(buffer.toString());
                }
            } else {
                // Non-200 responses carry their message URL-encoded in an Exception header.
                // Without it the result is an empty string, which the tasks pass to onFailed
                // unparsed.
                String result = connection.getHeaderField("Exception");
                if (!TextUtils.isEmpty(result)) {
                    httpCallResult.setResult(URLDecoder.decode(result, "utf-8"));
                } else {
                    httpCallResult.setResult("");
                }
            }
            LogUtil.i("HttpCallResult = " + httpCallResult.getResult() + "  ");

            // Reached only after a response was read; requests ending in a catch block store no
            // cookies.
            storeCookies(requestUrl, connection.getHeaderFields());
        } catch (SocketTimeoutException e) {
            errorCount++;
            LogUtil.e("SocketTimeoutException " + parseUri(requestData));
            String uri = parseUri(requestData);
            switch (uri){
                case "/login":
                case "/sdk/config":{

                    httpCallResult.setState(-1);
                    if (errorCount > 3){
                        httpCallResult.setState(-2);
                    }
                    httpCallResult.setResult(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_contact_service")));
                    break;
                }
                default:{
                    httpCallResult.setState(408);
                    httpCallResult.setResult(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_network_error")));
                }
            }

            e.printStackTrace();
        } catch (UnknownHostException e) {
            errorCount++;
            httpCallResult.setState(-1);
            if (errorCount > 3){
                httpCallResult.setState(-2);
            }
            httpCallResult.setResult(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_contact_service")));
            e.printStackTrace();
        } catch (Exception e) {
            errorCount++;
            httpCallResult.setState(-1);
            httpCallResult.setResult(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_network_error")));
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpCallResult;
    }

    public HttpCallResult request(String requestUrl, String requestData, String requestMethod,String iv) {
        return request(requestUrl,requestData,requestMethod,iv,false);
    }

    @SneakyThrows
    public void storeCookies(String urlStr, Map<String, List<String>> responseMap) {
        CookieManager manager = (CookieManager) CookieHandler.getDefault();
        URI uri = new URI(urlStr);
        Map<String, List<String>> toCookieMap = new HashMap<>();
        List<String> cookies = new ArrayList<>();
        if (responseMap.get("Set-Cookie") != null) {
            cookies.addAll(responseMap.get("Set-Cookie"));
        }
        toCookieMap.put("Set-Cookie", cookies);
        manager.put(uri, toCookieMap);
    }

    /**
     * 获取Header中的cookie
     */
    private String getCookieHeader(String url) {
        // Reads the whole cookie store rather than cookies matched to a URI, then keeps those
        // shouldSendCookie accepts.
        List<HttpCookie> cookies = ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies();
        StringBuilder sb = new StringBuilder();
        for (Iterator<HttpCookie> it = cookies.iterator(); it.hasNext(); ) {
            HttpCookie cookie = it.next();
            if (shouldSendCookie(cookie)) {
                // Cookies a=1 and b=2 build "a=1;b=2;" here.
                sb.append(cookie).append(";");
            }
        }
        String result = sb.toString();
        // Drops the trailing separator, so "a=1;b=2;" becomes "a=1;b=2"; with no cookies an empty
        // string is returned.
        if (!TextUtils.isEmpty(result) && sb.length() > 0) {
            result = sb.substring(0, sb.length() - 1);
            sb = new StringBuilder(result);
        }
        return sb.toString();
    }

    /**
     * 只发送域名与配置地址相匹配的Cookie，出错时照常发送
     */
    private boolean shouldSendCookie(HttpCookie cookie) {
        boolean result = true;
        try {
            // Matching is by substring in both directions against the three configured addresses.
            // A null domain throws inside the try, so such a cookie is sent.
            result = cookie.getDomain().contains(UrlConstant.url) || UrlConstant.url.contains(cookie.getDomain()) ||
                    cookie.getDomain().contains(UrlConstant.defaultUrl) || UrlConstant.defaultUrl.contains(cookie.getDomain()) ||
                    cookie.getDomain().contains(UrlConstant.backupUrl) || UrlConstant.backupUrl.contains(cookie.getDomain());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Passing nulls to init selects the platform-default key and trust managers. On failure the
     * error is only printed and the previous default factory stays in place.
     */
    private static void installTlsSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(
                    sslContext.getSocketFactory()));
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

}
