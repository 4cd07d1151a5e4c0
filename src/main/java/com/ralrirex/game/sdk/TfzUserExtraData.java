/*
 * Mutable holder for the role data a game reports. dataType selects the reporting event, and the
 * other fields describe server, role, guild and profession. Only some fields have getters; the
 * rest can be set but not read back through this class. Nothing is validated, so unset strings
 * stay null and unset numbers stay 0.
 */
package com.ralrirex.game.sdk;

/**
 * 角色信息上报, dataType: 2 创建角色, 3 进入游戏; 1, 4, 5 不上报服务器
 */
public class TfzUserExtraData {
    /**
     * Defaults to 0, which is none of the documented types, so an object built without setDataType
     * carries no valid event.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleName;
    /**
     * Kept as a String here, while TfzPayParams stores roleLevel as an int; any conversion between
     * the two is up to the caller.
     */
    private String roleLevel;
    private String roleID;
    private String sid;
    private String moneyNum;
    /**
     * A long with no unit fixed by this class; whatever number the caller sets is kept as is.
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    /**
     * A long, unlike the string fields around it, so the caller passes a number rather than text.
     */
    private long power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    /**
     * An int here, whereas TfzPayParams stores vip as a String.
     */
    private int vip;
    private String ext;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
