/*
 * Plain result holder. CrashLog treats a state of 200 as success, result is a string, and callType
 * starts as an empty string instead of null.
 */
package com.ralrirex.mobile.http.Processor;

public class HttpCallResult {

    private String callType = "";

    private int state;

    private String result;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
