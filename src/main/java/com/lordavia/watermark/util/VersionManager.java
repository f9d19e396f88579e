/*
 * Keeps one shared instance that stores an integer version code in the private "version"
 * preferences. init must be called before saving or reading, and reading returns 0 when no code
 * was stored.
 */
package com.lordavia.watermark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录安装的版本号
 */
public class VersionManager {
    private static final VersionManager instance = new VersionManager();
    private SharedPreferences preferences;

    public static VersionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    public void saveVersionCode(int versionCode) {
        preferences.edit().putInt("version_code", versionCode).apply();
    }

    public int getVersionCode() {
        return preferences.getInt("version_code", 0);
    }
}
