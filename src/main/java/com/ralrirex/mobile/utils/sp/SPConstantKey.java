/*
 * Holds the string keys for saved preference entries. SpHelperUtil itself reads and writes
 * GUEST_ACCOUNT, HISTORY_ACCOUNT and FAIL_DOMAIN. Each constant's value is the literal key on
 * disk. Renaming a constant changes nothing stored, but editing its string leaves earlier data
 * under the old key, where it cannot be reached through the new one.
 */
package com.ralrirex.mobile.utils.sp;

public class SPConstantKey {
    public static final String PERMISSION_EXTERNAL_STORAGE = "permission_external_storage";
    public static final String PERMISSION_READ_PHONE_STATE = "permission_read_phone_state";
    public static final String CONFIG_DATA = "config_data";
    public static final String WS_HOST = "ws_host";
    public static final String WS_PORT = "ws_port";
    public static final String BASE_URL = "base_url";
    /**
     * Unlike most keys, this value is upper case. Preference keys are case sensitive, so it does
     * not match "mini_game_url".
     */
    public static final String MINI_GAME_URL = "MINI_GAME_URL";
    public static final String IS_SHOW_REALNAME_POP = "is_show_realname_pop";

    public static final String LAST_USERNAME = "last_username";
    public static final String LAST_PASSWORD = "last_password";
    public static final String AGREE_PROTOCOL = "agree_protocol";

    public static final String USER_DATA = "user_data";
    public static final String USER_EXTRA_DATA = "user_extra_data";

    public static final String SESSION_ID = "session_id";
    public static final String GAME_SID = "game_sid";

    /**
     * Holds a JSON object mapping a single guest username to its password. SpHelperUtil.addGuest
     * overwrites it as a whole.
     */
    public static final String GUEST_ACCOUNT = "guest_account";
    /**
     * Holds a JSON object of usernames to passwords that SpHelperUtil.addHistory merges into. Each
     * username appears once, with its latest password.
     */
    public static final String HISTORY_ACCOUNT = "history_account";
    public static final String REGISTER_METHOD_ISFIRST = "register_method_isfirst";

    public static final String IMEI = "imei";
    public static final String OPENID = "openid";
    /**
     * OAID, VAID and AAID are also stored under upper-case keys, so lookups must use these
     * constants rather than lower-case literals.
     */
    public static final String OAID = "OAID";
    public static final String VAID = "VAID";
    public static final String AAID = "AAID";
    /**
     * Stored as comma-separated text such as "a.com,b.com", so a domain that contains a comma
     * would be read back as two entries.
     */
    public static final String FAIL_DOMAIN = "fail_domain";
    public static final String CONFIG_ERR_COUNT = "config_err_count";
    public static final String DEVICE_ACTIVE = "device_active";

    public static final String TOKEN = "token";
    public static final String THIRDLY_USER_PROTOCOL = "thirdly_user_protocol";
    public static final String THIRD_LOGIN_SWITCH = "third_login_switch";
    public static final String LOGIN_SWIFT = "login_swift";

    public static final String NEXT_AUTO_LOGIN = "next_auto_login";

    public static final String PAY_AMOUNT = "pay_amount";
    public static final String PAY_USER_AMOUNT = "pay_user_amount";
    public static final String PAY_TIMES = "pay_times";


    public static final String BIND_CELLPHONE_MONEY = "bind_cellphone_money";
    public static final String BIND_CELLPHONE_FREQUENCY = "bind_cellphone_frequency";
    public static final String IS_BIND_PHONE = "is_bind_phone";
    public static final String BIND_PHONE = "bind_phone";
    public static final String UID = "uid";
    public static final String KID_BAN_TIME = "kid_ban_time";
    public static final String KID_ONLINE_TIME = "kid_online_time";
    public static final String ROLE_ID = "role_id";

    public static final String ADULT = "adult";
    public static final String ADULT_VERIFY = "adult_verify";
    public static final String FORGET_PHONE = "forget_phone";
    public static final String ID_CARD = "id_card";
    public static final String NAME = "name";
    public static final String ORDER_ID = "order_id";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_NAME = "username";
}
