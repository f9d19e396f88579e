/*
 * Reports the screen size in pixels from the display metrics that init reads from an activity's
 * default display. Until init has run, it falls back to the system resources' metrics.
 */
package com.lordavia.watermark.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，未初始化时使用系统的显示尺寸
 */
public class ScreenSize {
    private static DisplayMetrics metrics;

    public static void init(Activity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    private static DisplayMetrics get() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getWidth() {
        return get().widthPixels;
    }

    public static int getHeight() {
        return get().heightPixels;
    }
}
