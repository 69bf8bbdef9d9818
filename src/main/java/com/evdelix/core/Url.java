package com.evdelix.core;

/**
 * 用户中心相关网页
 */
public class Url {
    /** 防沉迷页 */
    public static final String ADDICTION_URL = "https://user.sdkvendor.example/h5/addiction";
    /** 用户中心默认页 */
    public static final String USER_CENTER_URL = "https://user.sdkvendor.example/h5/user_center";
    /** 插件召回 */
    public static final String RECALL_URL = "https://authorize.sdkvendor.example/v1/game/sdkRecall";
}
