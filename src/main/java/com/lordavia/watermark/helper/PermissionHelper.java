/*
 * A single shared helper for the storage and camera permissions. init must run before the other
 * methods, because missing() checks each permission against the stored application context.
 * requestPermissions asks only for the permissions not yet granted, or opens the app's system
 * settings page instead. onRequestPermissionsResult sends the user to that settings page when a
 * denied permission can no longer be asked for.
 */
package com.lordavia.watermark.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.lordavia.watermark.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储和相机权限的申请，请求码 1024
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private Context appContext;

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns the permissions not yet granted, in the order of PERMISSIONS.
     */
    private List<String> missing() {
        List<String> list = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(appContext, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * Asks for the permissions not granted yet. With toSettings, a permission that may no longer
     * be asked for sends the user to the settings screen instead.
     */
    public void requestPermissions(Activity activity, boolean toSettings) {
        List<String> list = missing();
        // When everything is already granted, nothing is shown.
        if (list.isEmpty()) {
            return;
        }
        String[] permissions = list.toArray(new String[0]);
        // Only the first missing permission is checked. shouldShowRequestPermissionRationale
        // returns false both for a permission never asked and for one refused with no further
        // asking, so with toSettings either case goes to settings.
        if (toSettings && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            showPermissionSettings(activity, permissions);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, 1024);
    }

    /**
     * A denial that the system will not ask again leads to the settings screen.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // A permission counts here only if it was refused and the system will show no
            // rationale for it; one refused just once leads nowhere.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            showPermissionSettings(activity, denied.toArray(new String[0]));
        }
    }

    public void showPermissionSettings(Activity activity, String[] permissions) {
        // Opens the app's own details screen, addressed as package:<this package name>.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
