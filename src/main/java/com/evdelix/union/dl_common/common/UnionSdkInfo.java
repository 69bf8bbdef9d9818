/*
 * Singleton of four identifiers set together by setInfo; each getter returns null until that call,
 * and a later setInfo replaces all four.
 */
package com.evdelix.union.dl_common.common;

/**
 * 渠道与游戏的编号和版本，Application 启动时在 loadChannelImp 之前填好。
 */
public class UnionSdkInfo {

    private static final UnionSdkInfo sInstance = new UnionSdkInfo();

    private String channelId;
    private String gameChannelId;
    private String gameId;
    private String versionName;

    public static UnionSdkInfo getInstance() {
        return sInstance;
    }

    public void setInfo(String channelId, String gameChannelId, String gameId, String versionName) {
        this.channelId = channelId;
        this.gameChannelId = gameChannelId;
        this.gameId = gameId;
        this.versionName = versionName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getVersionName() {
        return versionName;
    }
}
