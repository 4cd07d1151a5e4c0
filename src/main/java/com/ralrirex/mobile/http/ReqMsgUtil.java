/*
 * Turns each server call's parameters into a JSON string. base starts every object with the uri
 * and the shared device, game and session fields, and build appends key/value pairs to it. Each
 * public method supplies its own uri and pairs. The shared values are read anew on every call, so
 * session_id is whatever SpHelperUtil holds at that moment. getPhoneCode is the one exception: it
 * serialises a GetPhoneCodeBean with Gson instead of going through base.
 */
package com.ralrirex.mobile.http;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.model.GetPhoneCodeBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request bodies: a JSON object whose "uri" names the call, plus the
 * device/game/session fields every call carries and the call's own params.
 */
public class ReqMsgUtil {

    private static ReqMsgUtil instance;

    /**
     * Synchronized lazy singleton; the class keeps no per-request state, so every caller can share
     * the one instance.
     */
    public static synchronized ReqMsgUtil getInstance() {
        if (instance == null) {
            instance = new ReqMsgUtil();
        }
        return instance;
    }

    /**
     * Errors while filling the shared fields are logged, not thrown, so the returned object may
     * hold only the fields put before the failure.
     */
    private JSONObject base(String uri) {
        JSONObject object = new JSONObject();
        try {
            object.put("uri", uri);
            Bundle metaData = TfzSDK.getInstance().getMetaData();
            // game_id is 0 without meta-data; Bundle.getInt also gives 0 when the TFZ_HW_GAME_ID
            // key is absent.
            object.put("game_id", metaData == null ? 0 : metaData.getInt("TFZ_HW_GAME_ID"));
            object.put("imei", DeviceInfo.getInstance().getDeviceImei());
            Application application = TfzSDK.getInstance().getApplication();
            // Sends an empty session id while TfzSDK has no Application, instead of failing the
            // whole request.
            object.put("session_id", application == null ? "" : SpHelperUtil.getInstance(application).get("session_id", ""));
        } catch (Throwable e) {
            LogUtil.e("ReqMsgUtil base " + e.getMessage());
        }
        return object;
    }

    private String build(String uri, String... keyValues) {
        JSONObject object = base(uri);
        try {
            // Walks the varargs as key, value pairs; with an odd count the last key has no partner
            // and is skipped. For example ("a", null, "b") puts "a":"" and drops "b".
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value becomes "" so the key is still sent, because JSONObject.put with a
                // null value removes the key instead.
                object.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String config(String versionName, String payAmount, String payTimes) {
        return build("/sdk/config", "version_name", versionName, "pay_amount", payAmount, "pay_times", payTimes);
    }

    public String device_active(int gameId) {
        JSONObject object = base("/sdk/device_active");
        try {
            // Replaces the meta-data game_id that base put, because put overwrites an existing
            // key.
            object.put("game_id", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String login(String username, String password) {
        return build("/login", "username", username, "password", password);
    }

    public String register(String username, String password, String phone, String code, String email, String inviteCode) {
        return build("/register", "username", username, "password", password, "phone", phone,
                "code", code, "email", email, "invite_code", inviteCode);
    }

    public String getLoginHistory() {
        // Sends only the uri and the shared fields, with no call-specific pairs.
        return build("/sdk/imei");
    }

    public String getPhoneCode(String phone) {
        GetPhoneCodeBean.CodeBean codeBean = new GetPhoneCodeBean.CodeBean();
        codeBean.setJson(1);
        codeBean.setSend_captcha(1);
        codeBean.setUsername(phone);
        GetPhoneCodeBean bean = new GetPhoneCodeBean();
        bean.setUri("/login/openid/!/type/cellphone");
        bean.setCodeBean(codeBean);
        // This body carries no game_id, imei or session_id, because it is not built on base.
        return GsonUtil.getInstance().toJson(bean);
    }

    public String aggregateLogin(String token, String userCallBack, String cp, String imei) {
        // cp goes both into the uri path and into a field; for cp "abc" the uri is
        // "/login/openid/!/type/abc". The device id is sent under the "password" key.
        return build("/login/openid/!/type/" + cp, "token", token, "user_callback", userCallBack, "cp", cp, "password", imei);
    }

    public String queryBindState() {
        return build("/sdk/bind_state");
    }

    public String changePwd(String oldPwd, String newPwd) {
        return build("/sdk/change_pwd", "old_password", oldPwd, "new_password", newPwd);
    }

    // type "1" sends the code, "2" binds with it
    public String bindPhone(String phone, String type, String code) {
        // The same uri serves both steps; only the type value and the presence of a code tell the
        // server which one is meant.
        return build("/sdk/bind_phone", "phone", phone, "type", type, "code", code);
    }

    public String certification(String realName, String idCard) {
        return build("/sdk/certification", "name", realName, "id_card", idCard);
    }

    public String paySwitch(String price, String serverId) {
        return build("/sdk/yapsw", "price", price, "server_id", serverId);
    }

    public String getOrder(String username, String price, String extension, String serverId, String roleName,
                           String roleId, String productName, String aid) {
        return build("/game/combine_sdk/pay", "username", username, "price", price, "extension", extension,
                "server_id", serverId, "role_name", roleName, "role_id", roleId, "product_name", productName, "aid", aid);
    }

    // web cashier page, posted by the pay WebView
    public String pay(String username, String price, String extension, String serverId, String roleName,
                      String productName, String roleId) {
        return build("/pay/cashier", "username", username, "price", price, "extension", extension,
                "server_id", serverId, "role_name", roleName, "product_name", productName, "role_id", roleId);
    }

    public String sumitData(String username, String roleName, String roleLevel, String serverId, String roleId) {
        return build("/sdk/enter_game", "username", username, "role_name", roleName, "role_level", roleLevel,
                "server_id", serverId, "role_id", roleId);
    }

    // json is the page's red packet JSON; its "uri" names the call
    public String getOpenRedPackaet(String json, String username, String uri, String sname, String roleName) {
        JSONObject object = base(uri);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject page = new JSONObject(json);
                for (Iterator<String> it = page.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Page keys fill only what base left unset, except game_id, which the page
                    // always overrides. For example, page {"uri":"/x","game_id":5} with uri "/y"
                    // keeps "/y" and sets game_id to 5.
                    if (!object.has(key) || "game_id".equals(key)) {
                        object.put(key, page.get(key));
                    }
                }
            }
            // Put after the page keys, so these three always replace same-named page values, and
            // null becomes "".
            object.put("username", username == null ? "" : username);
            object.put("sname", sname == null ? "" : sname);
            object.put("role_name", roleName == null ? "" : roleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String putSDKError(String moduleName, String errorCode) {
        // Error report body; the two codes are sent as given, with null turned into "".
        return build("/sdk/error", "module_name", moduleName, "error_code", errorCode);
    }
}
