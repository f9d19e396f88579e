/*
 * Sets up ScreenSize with the activity first, then VersionManager.
 */
package com.lordavia.watermark.helper;

import android.app.Activity;

import com.lordavia.watermark.util.ScreenSize;
import com.lordavia.watermark.util.VersionManager;

/**
 * 启动时初始化屏幕尺寸和版本记录
 */
public class AppInitializer {
    public static void init(Activity activity) {
        ScreenSize.init(activity);
        VersionManager.getInstance().init(activity);
    }
}
