/*
 * Holds three String values with plain accessors. phone starts as "", so an unset instance reads
 * an empty string, while sms_status and remain start as null.
 */
package com.ralrirex.mobile.model;

public class ForgetPasswordBean extends BaseBean {

    private String phone = "";
    private String sms_status;
    private String remain;

    public String getPhone() {
        return phone;
    }

    public String getRemain() {
        return remain;
    }

    public String getSms_status() {
        return sms_status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setSms_status(String sms_status) {
        this.sms_status = sms_status;
    }
}
