/* Stand-in for the Toutiao AppLog SDK (com.bytedance.applog), not served: the settings AppLog.init takes. */
package com.bytedance.applog;

/**
 * The settings are only stored and printed by toString; this stub applies none of them.
 */
public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        if (channel == null || channel.isEmpty()) {
            throw new IllegalArgumentException("channel is empty");
        }
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " channel=" + channel + " uriConfig=" + uriConfig + " enablePlay=" + enablePlay;
    }
}
