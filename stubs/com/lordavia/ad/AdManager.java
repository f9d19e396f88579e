// Stand-in for the maker's ad library (an ad service, not rebuilt): keeps its settings and
// reports each ad it would show to the AdCallback; no ad is fetched or shown.
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.view.BannerAdView;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private boolean adEnabled;
    private String providers = "";
    private AdCallback adCallback = new AdCallback();

    /** An ad network of the list given to init; unit ids are named after the network and place. */
    public static class AdProvider {
        private final String name;

        AdProvider(String name) {
            this.name = name;
        }

        public String getAdUnitId(String place) {
            return name + "_" + place;
        }

        public String getBannerAdUnitId() {
            return getAdUnitId("banner");
        }

        public String getExitAdUnitId() {
            return getAdUnitId("exit_menu");
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void setAdTypes(int types) {
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setPagePositions(int positions) {
    }

    public void setConfigFile(String file) {
    }

    public void setAdCallback(AdCallback callback) {
        adCallback = callback;
    }

    public void init(Context context, String providerList) {
        providers = providerList;
    }

    public void initAds(Activity activity) {
    }

    public void release() {
    }

    public AdProvider getProvider(String name) {
        return new AdProvider(name);
    }

    public AdProvider getDefaultProvider() {
        return new AdProvider(providers.split(",")[0]);
    }

    public BannerAdView createBannerView(Activity activity) {
        return new BannerAdView(activity);
    }

    public void showInterstitial(Activity activity) {
        if (adEnabled) {
            adCallback.onAdEvent(getDefaultProvider().name, "interstitial");
        }
    }
}
