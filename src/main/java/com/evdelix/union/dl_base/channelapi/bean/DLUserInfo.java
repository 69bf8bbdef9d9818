/*
 * Holds the logged-in user's identity and current role; loadFromRsp fills uid and sessionID from a
 * login reply, while everything else comes in through the public fields and the setters.
 */
package com.evdelix.union.dl_base.channelapi.bean;

import org.json.JSONObject;

/**
 * 当前登录用户与角色信息。
 */
public class DLUserInfo {
    public String uid;
    public String name;
    public String sessionID;
    public String zeusUserId;

    /**
     * Role and server fields are written only by their setters and stay null until then.
     */
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private boolean isLogined;

    /**
     * 解析登录回应 {"code":"0","loginInfo":{"uid":…,"token":…}}；code 为 0 时记下 uid 与 token 并置为已登录。
     */
    public boolean loadFromRsp(String rsp) {
        try {
            // Example: {"code":"0","loginInfo":{"uid":"u1","token":"t1"}} passes, since optInt
            // also reads the string "0" as 0, and sets uid u1, sessionID t1 and the login flag; a
            // missing or non-numeric code reads as -1 and returns false with nothing changed.
            JSONObject json = new JSONObject(rsp);
            if (json.optInt("code", -1) != 0) {
                return false;
            }
            JSONObject loginInfo = json.getJSONObject("loginInfo");
            // uid is assigned before token is read, so a loginInfo without token keeps the new uid
            // while the method returns false and the flag stays as it was.
            uid = loginInfo.getString("uid");
            sessionID = loginInfo.getString("token");
            isLogined = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Only this setter can clear the flag; loadFromRsp only ever sets it.
     */
    public void setIsLogined(boolean logined) {
        isLogined = logined;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getZeusUserId() {
        return zeusUserId;
    }

    public void setZeusUserId(String zeusUserId) {
        this.zeusUserId = zeusUserId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    @Override
    public String toString() {
        return "DLUserInfo{uid=" + uid + ", name=" + name + ", zeusUserId=" + zeusUserId + ", logined=" + isLogined
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
