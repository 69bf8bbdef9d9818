/*
 * Plain holder of three package-visible strings; toString shows appID and appName but leaves
 * appKey out.
 */
package com.evdelix.union.dl_base.channelapi;

/**
 * evdelix_chameleon/channel_config.json 的内容。
 */
public class ChannelConfig {
    String appID;
    String appKey;
    String appName;

    @Override
    public String toString() {
        return "ChannelConfig{appID=" + appID + ", appName=" + appName + "}";
    }
}
