/*
 * Base response model holding a numeric status and a message, each read and written through plain
 * getters and setters.
 */
package com.ralrirex.mobile.model;

public class BaseBean {

    private int status;//0 成功
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
