// Stand-in for the maker's core library (not served anywhere): the base Application of its apps.
package com.lordavia.core;

import android.app.Application;

import com.lordavia.analytics.firebase.LordaviaAnalyticsService;

public class BaseApplication extends Application {
    private boolean started;

    /** Called when an activity starts; the first start runs initAdStrategy once. */
    public void notifyActivityStarted() {
        if (!started) {
            started = true;
            initAdStrategy();
        }
    }

    /** Hook for the app's ad strategy. */
    public void initAdStrategy() {
    }

    public void setAnalyticsEnabled(boolean enabled) {
        LordaviaAnalyticsService.getInstance().setAnalyticsCollectionEnabled(enabled);
    }
}
