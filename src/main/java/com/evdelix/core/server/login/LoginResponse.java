/*
 * Holds the result of a login: the setters store an authorization code, an auto-login token, an
 * account, a user id, a display name and a new-user flag, and the getters return the stored
 * values. No call order is needed, and nothing is checked.
 */
package com.evdelix.core.server.login;

public class LoginResponse {
    /**
     * Stays null until setAuthorizeCode is called, as does each String field here.
     */
    private String authorizeCode;
    private String autoLoginToken; // 用于自动登录的凭证
    private String unionUserAccount;
    private String unionUserId; // 玩家的唯一Id
    private String userShowName; // 玩家的显示昵称
    /**
     * Defaults to false. In JavaBean style, the accessors for this field are named isNewUser and
     * setNewUser.
     */
    private boolean isNewUser;

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setUnionUserId(String unionUserId) {
        this.unionUserId = unionUserId;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public boolean isNewUser() {
        return isNewUser;
    }
}
