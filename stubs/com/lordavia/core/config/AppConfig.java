// Stand-in for the maker's core library (not served anywhere): the build's channel configuration.
package com.lordavia.core.config;

import com.lordavia.core.model.ChannelInfo;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private ChannelInfo channelInfo = new ChannelInfo("", "");

    public static AppConfig getInstance() {
        return instance;
    }

    /** Sets the channel and its comma-separated ad providers. */
    public static void setDefaultChannel(String channel, String adList) {
        instance.channelInfo = new ChannelInfo(channel, adList);
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public boolean isAdEnabled() {
        return !channelInfo.getAds().isEmpty();
    }

    public boolean isDomestic() {
        return "cn".equals(channelInfo.getRegion());
    }

    public boolean isOverseas() {
        return "overseas".equals(channelInfo.getRegion());
    }

    public boolean isStrategyEnabled() {
        return false;
    }
}
