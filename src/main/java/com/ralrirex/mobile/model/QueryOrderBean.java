/*
 * Holds the outcome of an order query as ten String fields and two primitive booleans. Each field
 * is exposed through one getter and one setter that copy the value unchanged. Getter and setter
 * names do not always match in style, for example getOrderId with setOrder_id, but each pair reads
 * and writes the same field.
 */
package com.ralrirex.mobile.model;

public class QueryOrderBean extends BaseBean {

    private String result;
    private String event;
    /**
     * amount and callback_amount are two separate Strings; nothing here relates them or converts
     * either to a number.
     */
    private String amount;
    private String callback_amount;
    private String order_id;
    private String username;
    private String pay_time;
    private String time;
    /**
     * first_pay and channel_callback are primitives, so they read false when never set, unlike the
     * String fields, which read null.
     */
    private boolean first_pay;
    private String game_id;
    private boolean channel_callback;
    /**
     * ACK keeps its upper-case name in the field and in getACK and setACK.
     */
    private String ACK;

    public String getACK() {
        return ACK;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getEvent() {
        return event;
    }

    public boolean getFirstPay() {
        return first_pay;
    }

    public String getGameId() {
        return game_id;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getResult() {
        return result;
    }

    public String getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public boolean isChannel_callback() {
        return channel_callback;
    }

    public void setACK(String ACK) {
        this.ACK = ACK;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallback_amount(String callback_amount) {
        this.callback_amount = callback_amount;
    }

    public void setChannel_callback(boolean channel_callback) {
        this.channel_callback = channel_callback;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFirstPay(boolean first_pay) {
        this.first_pay = first_pay;
    }

    public void setGameId(String game_id) {
        this.game_id = game_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
