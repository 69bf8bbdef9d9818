/*
 * Holds a secret key and user action set id for partner setup; DlogSdk passes null instead of an
 * instance, and GdtPartners reads the same values from config.
 */
package com.dravevik.loggsdk.analysis;

public class AnalysisInfo {

    private String app_secret_key;
    private String user_action_set_id;


    public void setUser_action_set_id(String user_action_set_id) {
        this.user_action_set_id = user_action_set_id;
    }

    public void setApp_secret_key(String app_secret_key) {
        this.app_secret_key = app_secret_key;
    }

    public String getApp_secret_key() {
        return app_secret_key;
    }

    public String getUser_action_set_id() {
        return user_action_set_id;
    }
}
