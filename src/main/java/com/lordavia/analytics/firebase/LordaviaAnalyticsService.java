/*
 * Holds one process-wide analytics service. initialize creates it only on the first call and
 * ignores later calls. getInstance returns null until initialize has run, so callers such as the
 * application's onCreate must initialize before they call the user-property, screen and event
 * methods on the returned instance.
 */
package com.lordavia.analytics.firebase;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class LordaviaAnalyticsService {

    private static LordaviaAnalyticsService _instance;

    public LordaviaAnalyticsService(Context context) {
    }

    public static void initialize(Context context) {
        if (_instance == null) {
            _instance = new LordaviaAnalyticsService(context);
        }
    }

    public static LordaviaAnalyticsService getInstance() {

        return _instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
    /**
     * 用户自己定制的属性。
     */
    public void setUserProperties(String key, String value) {
    }

    public void viewScreen(final Activity activity, final String screenName) {
    }

    public void logEvent(String event, Map<String, String> values) {
    }

    /**
     * 用户OpenID的属性设置。
     */
    public void setUserId(String openId) {
    }

    public void setUserChannel(String channel) {
    }

    public void setUserRegion(String region) {
    }
}
