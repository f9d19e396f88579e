/*
 * Tracks the fragment back-stack depth and calls onPeriodicEvent each time the depth drops;
 * onPeriodicEvent shows an interstitial through AdManager. onStart tells a BaseApplication host
 * that an activity started. capturePhoto gives the camera app a FileProvider URI for a new file
 * and keeps that file's path in capturePhotoPath for the code that handles the result.
 */
package com.lordavia.watermark.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lordavia.ad.AdManager;
import com.lordavia.common.base.BaseActivity;
import com.lordavia.core.BaseApplication;

import java.io.File;

/**
 * 带插屏广告的界面：每次返回栈弹出时触发 onPeriodicEvent
 */
public abstract class BaseAdActivity extends BaseActivity {
    protected String capturePhotoPath;
    /**
     * Depth seen at the last change, compared with the new depth to tell a pop from a push.
     */
    private int backStackCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // Only a drop counts: going from 2 entries to 1 fires the event, going from 1 to 2
                // does not.
                if (count < backStackCount) {
                    onPeriodicEvent();
                }
                backStackCount = count;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getApplication() instanceof BaseApplication) {
            ((BaseApplication) getApplication()).notifyActivityStarted();
        }
    }

    protected void onPeriodicEvent() {
        showInterstitial();
    }

    public void showInterstitial() {
        AdManager.getInstance().showInterstitial(this);
    }

    protected boolean canPopFragment() {
        return true;
    }

    /**
     * Starts the camera app to take a photo into a new file, whose path is kept in
     * capturePhotoPath.
     */
    public void capturePhoto(int requestCode) {
        // Named by the current time in the app's own pictures folder; the file is not created
        // here, and the camera app writes it.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        capturePhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
        }
    }
}
