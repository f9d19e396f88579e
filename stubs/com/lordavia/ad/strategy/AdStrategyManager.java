// Stand-in for the maker's ad library (an ad service, not rebuilt): the ad strategy service.
package com.lordavia.ad.strategy;

import android.content.Context;

public class AdStrategyManager {
    public static void init(Context context, String version, String channel) {
    }
}
