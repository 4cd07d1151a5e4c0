/*
 * Gathers twelve String values and one int into a single parameter object with plain getters and
 * setters. It does not extend BaseBean and performs no checks. Every String starts as null and
 * json starts as 0 until set.
 */
package com.ralrirex.mobile.model;

public class OpenRadParams {

    private String game_id;
    private String zhuanshengLv;
    private String level;
    private String sname;
    /**
     * money and level are kept as text; nothing here checks that they hold numbers.
     */
    private String money;
    private String role_id;
    private String role_name;
    private String pre;
    private String show;
    private String url;
    /**
     * red_bag_lv and red_bag_name are fields separate from level and role_name, so setting one
     * pair does not update the other.
     */
    private String red_bag_lv;
    private String red_bag_name;

    /**
     * The only primitive field: as an int it cannot be null and defaults to 0, so an instance
     * whose setJson was never called reads 0.
     */
    private int json;

    public String getRed_bag_lv() {
        return red_bag_lv;
    }

    public String getRed_bag_name() {
        return red_bag_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public int getJson() {
        return json;
    }

    public String getLevel() {
        return level;
    }

    public String getMoney() {
        return money;
    }

    public String getPre() {
        return pre;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getShow() {
        return show;
    }

    public String getSname() {
        return sname;
    }

    public String getUrl() {
        return url;
    }

    public String getZhuanshengLv() {
        return zhuanshengLv;
    }

    public void setRed_bag_lv(String red_bag_lv) {
        this.red_bag_lv = red_bag_lv;
    }

    public void setRed_bag_name(String red_bag_name) {
        this.red_bag_name = red_bag_name;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setJson(int json) {
        this.json = json;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZhuanshengLv(String zhuanshengLv) {
        this.zhuanshengLv = zhuanshengLv;
    }
}
