/*
 * Wraps a single nested Config object that holds client settings read from a JSON response, which
 * Gson maps, as the SerializedName import shows. Gson matches JSON keys against the Config field
 * names, not the getter or setter names. Renaming a field therefore changes which key it reads,
 * while renaming an accessor does not. Some fields start as "" or "0" so that a key missing from
 * the response leaves a non-null value; the rest start as null. The outer toString delegates to
 * Config.toString for its one field.
 */
package com.ralrirex.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * The config field is null until set, and getConfig returns it without a check. A response that
 * lacked the config object therefore yields null from getConfig.
 */
public class ConfigBean extends BaseBean {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // String concatenation turns a null config into the text "config=null" instead of
        // throwing.
        return "ConfigBean{" +
                "config=" + config +
                '}';
    }

    /**
     * Declared static so it can be built without an enclosing ConfigBean. Its implicit no-arg
     * constructor runs the field initializers below before values are filled in.
     */
    public static class Config {

        /**
         * The "" defaults here and on the other initialized fields survive only when the key is
         * absent. Under Gson's usual reflective mapping, a key present with a JSON null still
         * overwrites them with null.
         */
        private String gm_url = "";
        private String gm_qq = "";
        private String gm_phone = "";
        private String game_url = "";
        private String gm_qq_group_key; //加群Key
        private String adult_verify = "";
        private String bind_cellphone = "";
        /**
         * native is a Java keyword and cannot name a field, so the annotation binds the JSON key
         * "native" to isnative. getNative and setNative expose it under the key's name.
         */
        @SerializedName("native")
        private String isnative = "";
        /**
         * Unlike its neighbours, this defaults to "0" rather than "", so code reading it before
         * any value arrives sees "0".
         */
        private String is_holiday = "0";
        /**
         * From here on, fields without an initializer start as null, so their getters can return
         * null when the key is absent.
         */
        private String login_swift;
        private String minigame_url = "";
        private String examining;
        private String guide_url;
        private String buoy;
        private String update_url;
        private String update_switch;
        private String download_url;
        private String backup_app_url;
        private String red_bag_url;//红包url
        private String register_method;
        private String privacy_protocol_url;
        private String user_protocol_url;
        private String update_content;
        private String update_imei;
        private String kid_online_time;
        private String kid_ban_time;
        private String notice;//公告图
        private String ban_sim = "";
        /**
         * channel_callback is the only non-String setting. As a primitive boolean, it reads false
         * when the key is absent.
         */
        private boolean channel_callback;
        private String bind_cellphone_frequency;
        private String bind_cellphone_money;//绑定手机异常，阈值金额要求绑定手机
        private String force_adult_verify;//实名未通过禁止继续游戏
        private String wechat_appid;//sdk申请的 appid 进行微信支付时用到
        private String wechat_mp;//厂商公众号名称
        private String wechat_mp_img;//公众号图片路径
        public String getGm_qq_group_key() {
            return gm_qq_group_key;
        }

        public void setGm_qq_group_key(String gm_qq_group_key) {
            this.gm_qq_group_key = gm_qq_group_key;
        }

        public String getAdult_verify() {
            return adult_verify;
        }

        public void setAdult_verify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public String getNative() {
            return isnative;
        }

        public void setNative(String isnative) {
            this.isnative = isnative;
        }

        /**
         * The accessor capitalisation differs from the field minigame_url. Gson reads the field,
         * so the JSON key stays minigame_url.
         */
        public String getMiniGame_url() {
            return minigame_url;
        }

        public void setMiniGame_url(String miniGame_url) {
            this.minigame_url = miniGame_url;
        }

        public String getGm_url() {
            return gm_url;
        }

        public void setGm_url(String gm_url) {
            this.gm_url = gm_url;
        }

        public String getGm_qq() {
            return gm_qq;
        }

        public void setGm_qq(String gm_qq) {
            this.gm_qq = gm_qq;
        }

        public String getGm_phone() {
            return gm_phone;
        }

        public void setGm_phone(String gm_phone) {
            this.gm_phone = gm_phone;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getExamining() {
            return examining;
        }

        public void setExamining(String examining) {
            this.examining = examining;
        }

        public String getGuide_url() {
            return guide_url;
        }

        public void setGuide_url(String guide_url) {
            this.guide_url = guide_url;
        }

        public String getBan_sim() {
            return ban_sim;
        }

        public void setBan_sim(String ban_sim) {
            this.ban_sim = ban_sim;
        }

        public String getBind_cellphone() {
            return bind_cellphone;
        }

        public boolean getChannelCallback() {
            return channel_callback;
        }

        public String getBindCellphoneFrequency() {
            return bind_cellphone_frequency;
        }

        public String getBindCellphoneMoney() {
            return bind_cellphone_money;
        }

        public String getBuoy() {
            return buoy;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public String getForceAdultVerify() {
            return force_adult_verify;
        }

        public String getKid_ban_time() {
            return kid_ban_time;
        }

        public String getKid_online_time() {
            return kid_online_time;
        }

        public String getLogin_swift() {
            return login_swift;
        }

        public String getNotice() {
            return notice;
        }

        public String getPrivacyProtocolUrl() {
            return privacy_protocol_url;
        }

        public String getBackup_app_url() {
            return backup_app_url;
        }

        public String getRedBagUrl() {
            return red_bag_url;
        }

        public String getRegisterMethod() {
            return register_method;
        }

        public String getUpdateContent() {
            return update_content;
        }

        public String getUpdateSwitch() {
            return update_switch;
        }

        public String getUpdateUrl() {
            return update_url;
        }

        public String getUserProtocolUrl() {
            return user_protocol_url;
        }

        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setBind_cellphone(String bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public void setBuoy(String buoy) {
            this.buoy = buoy;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.download_url = downloadUrl;
        }

        public void setForceAdultVerify(String forceAdultVerify) {
            this.force_adult_verify = forceAdultVerify;
        }

        public void setKid_ban_time(String kid_ban_time) {
            this.kid_ban_time = kid_ban_time;
        }

        public void setKid_online_time(String kid_online_time) {
            this.kid_online_time = kid_online_time;
        }

        public void setLogin_swift(String login_swift) {
            this.login_swift = login_swift;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
            this.privacy_protocol_url = privacyProtocolUrl;
        }

        public void setBackup_app_url(String backup_app_url) {
            this.backup_app_url = backup_app_url;
        }

        /**
         * The parameter name differs, but this writes red_bag_url, the field getRedBagUrl reads.
         */
        public void setRed_bag_url(String url) {
            this.red_bag_url = url;
        }

        public void setRegisterMethod(String registerMethod) {
            this.register_method = registerMethod;
        }

        public void setUpdateContent(String updateContent) {
            this.update_content = updateContent;
        }

        public void setUpdateSwitch(String updateSwitch) {
            this.update_switch = updateSwitch;
        }

        public void setUpdateUrl(String updateUrl) {
            this.update_url = updateUrl;
        }

        public void setUserProtocolUrl(String userProtocolUrl) {
            this.user_protocol_url = userProtocolUrl;
        }

        public String getIs_holiday() {
            return is_holiday;
        }

        public void setIs_holiday(String is_holiday) {
            this.is_holiday = is_holiday;
        }
        public String getUpdateImei() {
            return update_imei;
        }

        public void setUpdateImei(String update_imei) {
            this.update_imei = update_imei;
        }
        public String getWechatMp() {
            return wechat_mp;
        }

        public String getWechatMpImg() {
            return wechat_mp_img;
        }

        /**
         * Setter names here use snake case while the matching getters use camel case. Each pair
         * still reads and writes the same single field.
         */
        public void setBind_cellphone_frequency(String bindCellphoneFrequency) {
            this.bind_cellphone_frequency = bindCellphoneFrequency;
        }

        public void setBind_cellphone_money(String bindCellphoneMoney) {
            this.bind_cellphone_money = bindCellphoneMoney;
        }

        public void setChannelCallback(boolean channel_callback) {
            this.channel_callback = channel_callback;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }

        public void setWechat_mp(String wechat_mp) {
            this.wechat_mp = wechat_mp;
        }

        public void setWechat_mp_img(String wechat_mp_img) {
            this.wechat_mp_img = wechat_mp_img;
        }

        /**
         * Lists only login_swift, buoy, examining and the four gm and game fields; the other
         * settings, such as the WeChat and update ones, are left out of the text. The last four
         * values are wrapped in single quotes and the first three are printed bare. A null gm_url
         * therefore shows as 'null', while a null buoy shows as null.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "login_swift=" + login_swift +
                    ", buoy=" + buoy +
                    ", examining=" + examining +
                    ", gm_url='" + gm_url + '\'' +
                    ", gm_qq='" + gm_qq + '\'' +
                    ", gm_phone='" + gm_phone + '\'' +
                    ", game_url='" + game_url + '\'' +
                    '}';
        }
    }
}
