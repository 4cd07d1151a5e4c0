/*
 * Payment request that the game fills through setters and that can travel inside a Parcel, for
 * example as an Intent extra. The Parcel constructor and writeToParcel move all sixteen fields in
 * one fixed order. CREATOR is what Android uses to rebuild an instance from that stream. Getters
 * exist only for some fields, such as price, extension, role, server and the Google id; the rest
 * can be set but not read back through this class.
 */
package com.ralrirex.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数, price为元("x.xx"), extension为游戏订单号, googleId为Google Play商品id
 */
public class TfzPayParams implements Parcelable {
    private int buyNum;
    private int coinNum;
    private String extension;
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String googleId;
    private String sid;
    private String orderID;

    /**
     * For callers that fill the object with setters; until set, int fields are 0 and String fields
     * are null.
     */
    public TfzPayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names. If
     * one side changes alone, every later value lands in the wrong field. For example, writing
     * price before extension would store the price text in extension here.
     */
    protected TfzPayParams(Parcel in) {
        buyNum = in.readInt();
        coinNum = in.readInt();
        extension = in.readString();
        price = in.readString();
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        roleId = in.readString();
        roleLevel = in.readInt();
        roleName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        vip = in.readString();
        googleId = in.readString();
        sid = in.readString();
        orderID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buyNum);
        dest.writeInt(coinNum);
        // writeString accepts null and readString returns it, so unset string fields come back as
        // null rather than as empty strings.
        dest.writeString(extension);
        dest.writeString(price);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(roleId);
        dest.writeInt(roleLevel);
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(vip);
        dest.writeString(googleId);
        dest.writeString(sid);
        dest.writeString(orderID);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling; renaming or
     * removing it stops TfzPayParams from being read out of a Parcel.
     */
    public static final Creator<TfzPayParams> CREATOR = new Creator<TfzPayParams>() {
        @Override
        public TfzPayParams createFromParcel(Parcel in) {
            return new TfzPayParams(in);
        }

        @Override
        public TfzPayParams[] newArray(int size) {
            // Used when a typed array of these is read; its elements start out null.
            return new TfzPayParams[size];
        }
    };

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
