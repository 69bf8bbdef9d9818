package com.evdelix.union.dl_base.channelapi;

import com.evdelix.evdelix_dsdk.EvdelixDsdkChannelAPI;

/**
 * DO NOT DELETE!!!!
 * used to instantialize channel library's entry class
 * 1 integrate {single_sdk_library} module
 * 2 you must declare your library's channel entry class that is extends SingleSDKInstantializer<YOUR_CHANNEL_ENTRY>
 * 3 instantialize에 YOUR_CHANNEL_ENTRY를 생성해야 한다.
 *
 */
public class Instantializer {
    /**
     * Each call creates a new wrapper around a new EvdelixDsdkChannelAPI, which is the channel entry
     * class this build uses.
     */
    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new EvdelixDsdkChannelAPI());
    }

    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<EvdelixDsdkChannelAPI> {

        public ChannelAPIImp(EvdelixDsdkChannelAPI imp) {
            super(imp);
        }
    }
}
