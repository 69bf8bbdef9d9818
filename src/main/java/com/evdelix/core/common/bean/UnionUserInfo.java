/*
 * Plain holder for the logged-in user: id, account and access token, all Strings with a getter and
 * setter each and null until set; IHostAnalysisProtocol.payComplete receives it next to PayInfo.
 */
package com.evdelix.core.common.bean;

/**
 * 登录用户
 */
public class UnionUserInfo {
    private String union_user_id;
    private String union_user_account;
    private String access_token;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
