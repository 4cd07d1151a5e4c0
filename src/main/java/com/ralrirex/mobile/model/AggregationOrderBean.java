/*
 * Carries order data as five String fields with plain getters and setters. None of them parse or
 * validate, so amount and ratio stay as text and any numeric work is left to the caller.
 */
package com.ralrirex.mobile.model;

public class AggregationOrderBean extends BaseBean {

    /**
     * Every field starts as null until a setter or mapper fills it.
     */
    private String order_id;
    private String callback;
    private String game_coin;
    private String amount;//货币单位数量
    private String ratio;

    public String getAmount() {
        return amount;
    }

    public String getCallback() {
        return callback;
    }

    public String getGame_coin() {
        return game_coin;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getRatio() {
        return ratio;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setGame_coin(String game_coin) {
        this.game_coin = game_coin;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
