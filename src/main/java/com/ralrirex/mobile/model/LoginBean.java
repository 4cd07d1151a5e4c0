/*
 * Models a login result: a top-level adult_verify, timestamp, session_id and location, plus a
 * nested UserBean with the account details. Every accessor reads or writes one field as is, with
 * no parsing or checks. adult_verify, timestamp and session_id exist on LoginBean and again as
 * separate fields on UserBean. Nothing here copies one into the other, so a caller must choose
 * which level it reads. Only UserBean overrides toString.
 */
package com.ralrirex.mobile.model;

public class LoginBean extends BaseBean {

    /**
     * Starts as "", so getAdultVerify returns an empty string rather than null when nothing was
     * set.
     */
    private String adult_verify = "";
    private String timestamp;//时间戳
    private String session_id;
    private String location;
    /**
     * The field is public as well as reachable through getUser and setUser, so code can read or
     * replace it directly. It is null until assigned, and getUser does not check for that.
     */
    public UserBean user;

    public String getAdultVerify() {
        return adult_verify;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Reads the top-level session_id; the user's own copy is reached through
     * UserBean.getSessionId.
     */
    public String getSession_id() {
        return session_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAdultVerify(String adult_verify) {
        this.adult_verify = adult_verify;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Static nested, so it can be created on its own. Its String fields start as null except
     * token, timestamp and adult_verify, which start as "".
     */
    public static class UserBean {
        private String username;
        private String password;
        private String openid;
        private String register_time;
        private String last_login_time;
        private String bind_phone;
        private String email;
        private String phone;
        private String id_card;
        private String token = "";
        private String uid;
        private String game_id;
        private String pay_amount;
        private String pay_times;
        private String ws_host;
        private String ws_port;
        private String timestamp = "";
        /**
         * active is a primitive int and reads 0 when unset; the two binding flags below likewise
         * read false.
         */
        private int active;
        private String birthday_age;
        private String name;//明文姓名
        private String adult;
        private String session_id;
        private String adult_verify = "";
        /**
         * These two booleans use the accessors isBindingGoogle and setBindingGoogle (and the
         * Facebook pair), named after the field without its "is" prefix.
         */
        private boolean isBindingGoogle;
        private boolean isBindingFacebook;

        public int getActive() {
            return active;
        }

        public String getAdult() {
            return adult;
        }

        public String getAdultVerify() {
            return adult_verify;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getBirthday_age() {
            return birthday_age;
        }

        public String getEmail() {
            return email;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getId_card() {
            return id_card;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public String getName() {
            return name;
        }

        public String getOpenid() {
            return openid;
        }

        public String getPassword() {
            return password;
        }

        /**
         * pay_amount and pay_times are Strings, read through camel-case getters but written
         * through the snake-case setters setPay_amount and setPay_times.
         */
        public String getPayAmount() {
            return pay_amount;
        }

        public String getPayTimes() {
            return pay_times;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegister_time() {
            return register_time;
        }

        /**
         * getSessionId and setSession_id both act on this user-level session_id, which is distinct
         * from LoginBean.session_id.
         */
        public String getSessionId() {
            return session_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getWs_host() {
            return ws_host;
        }

        /**
         * ws_host and ws_port are both Strings; the port is not converted to a number here, so any
         * parsing happens in the caller.
         */
        public String getWs_port() {
            return ws_port;
        }


        public void setActive(int active) {
            this.active = active;
        }

        public void setAdult(String adult) {
            this.adult = adult;
        }

        public void setAdultVerify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }

        public void setBirthday_age(String birthday_age) {
            this.birthday_age = birthday_age;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setPay_times(String pay_times) {
            this.pay_times = pay_times;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRegister_time(String register_time) {
            this.register_time = register_time;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWs_host(String ws_host) {
            this.ws_host = ws_host;
        }

        public void setWs_port(String ws_port) {
            this.ws_port = ws_port;
        }

        public boolean isBindingFacebook() {
            return isBindingFacebook;
        }

        public void setBindingFacebook(boolean bindingFacebook) {
            isBindingFacebook = bindingFacebook;
        }

        public boolean isBindingGoogle() {
            return isBindingGoogle;
        }

        public void setBindingGoogle(boolean bindingGoogle) {
            isBindingGoogle = bindingGoogle;
        }

        /**
         * Builds a one-line summary of fourteen fields. password, uid, timestamp, active,
         * birthday_age, name, adult, session_id, adult_verify and both binding flags are left out.
         * pay_amount and pay_times print without quotes, so a null there shows as bare null rather
         * than 'null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "username='" + username + '\'' +
                    ", openid='" + openid + '\'' +
                    ", register_time='" + register_time + '\'' +
                    ", last_login_time='" + last_login_time + '\'' +
                    ", bind_phone='" + bind_phone + '\'' +
                    ", email='" + email + '\'' +
                    ", phone='" + phone + '\'' +
                    ", id_card='" + id_card + '\'' +
                    ", token='" + token + '\'' +
                    ", game_id='" + game_id + '\'' +
                    ", pay_amount=" + pay_amount +
                    ", pay_times=" + pay_times +
                    ", ws_host='" + ws_host + '\'' +
                    ", ws_port='" + ws_port + '\'' +
                    '}';
        }
    }
}
