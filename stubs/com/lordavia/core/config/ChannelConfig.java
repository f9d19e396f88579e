// Stand-in for the maker's core library (not served anywhere): per-channel switches.
// The paid (ad-free) status is a billing service: it always answers unpaid.
package com.lordavia.core.config;

import com.lordavia.core.model.ChannelInfo;

public class ChannelConfig {
    private static final ChannelConfig instance = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return instance;
    }

    private ChannelInfo info() {
        return AppConfig.getInstance().getChannelInfo();
    }

    public boolean isAdEnabled() {
        return AppConfig.getInstance().isAdEnabled();
    }

    public boolean isAdInitEnabled() {
        return isAdEnabled();
    }

    public boolean isAdFree() {
        return false;
    }

    public boolean isFacebookEnabled() {
        return info().getAds().contains("facebook");
    }

    public boolean isXiaomiChannel() {
        return info().getChannel().startsWith("xiao_mi");
    }

    public boolean isQqChannel() {
        return info().getChannel().startsWith("qq");
    }

    public boolean useEditorBanner() {
        return false;
    }
}
