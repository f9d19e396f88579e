// Stand-in for the maker's core library (not served anywhere): the channel an APK was built for.
package com.lordavia.core.model;

import java.util.Arrays;
import java.util.List;

public class ChannelInfo {
    private final String channel;
    private final List<String> ads;

    public ChannelInfo(String channel, String adList) {
        this.channel = channel;
        this.ads = Arrays.asList(adList == null || adList.isEmpty() ? new String[0] : adList.split(","));
    }

    public String getChannel() {
        return channel;
    }

    /** "cn" for the domestic stores, "overseas" for Google Play builds. */
    public String getRegion() {
        return channel.startsWith("google") ? "overseas" : "cn";
    }

    public List<String> getAds() {
        return ads;
    }
}
