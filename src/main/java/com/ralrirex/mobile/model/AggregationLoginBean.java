/*
 * Holds the result of a login as a plain mutable record. Each private field has one getter and one
 * setter that read or write it unchanged, with no checks or conversion. Whatever a caller or
 * mapper stores, including null, comes back as is. It extends BaseBean and adds no behaviour of
 * its own.
 */
package com.ralrirex.mobile.model;

public class AggregationLoginBean extends BaseBean {

    private String adult;
    private String uid;
    private String username;
    private String token;
    private String timestamp;
    /**
     * This is a primitive boolean, so an instance that is never set reads false rather than null.
     * Every other field here is a String and starts as null.
     */
    private boolean is_register;
    private String register_time;
    private String pay_amount;
    private String pay_times;
    private String session_id;

    public String getAdult() {
        return adult;
    }

    public String getPayAmount() {
        return pay_amount;
    }

    public String getPayTimes() {
        return pay_times;
    }

    public String getRegister_time() {
        return register_time;
    }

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

    public boolean isIs_register() {
        return is_register;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setIs_register(boolean is_register) {
        this.is_register = is_register;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_times(String pay_times) {
        this.pay_times = pay_times;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    /**
     * The parameter and accessor names differ from the field, but this writes session_id, the same
     * field getSessionId reads.
     */
    public void setSessionId(String session_id) {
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


}
