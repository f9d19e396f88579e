/*
 * Hosts the photo browser in one fragment container and turns each fragment request (album,
 * preview pager, photo path, editor, extra page) into a fragment transaction, a lookup or an
 * EditActivity launch. On a fresh start it installs MainFragment, stores the installed version
 * code and registers a receiver that shows an interstitial when the matching broadcast arrives.
 * Permissions are requested only after consent: the consent answer is kept in this activity's
 * preferences, so later launches skip the dialog. Back presses pop the fragment back stack first;
 * otherwise an exit dialog opens with an ad unit picked from the channel settings. The receiver
 * and the ad and service managers are released in onDestroy.
 */
package com.lordavia.watermark.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lordavia.ad.AdManager;
import com.lordavia.core.config.ChannelConfig;
import com.lordavia.core.util.CommonUtils;
import com.lordavia.extra.ExtraPage;
import com.lordavia.service.ServiceManager;
import com.lordavia.watermark.R;
import com.lordavia.watermark.component.fragment.AlbumFragment;
import com.lordavia.watermark.component.fragment.MainFragment;
import com.lordavia.watermark.component.fragment.OnFragmentActionListener;
import com.lordavia.watermark.component.fragment.PhotoFragment;
import com.lordavia.watermark.component.fragment.PreviewPagerFragment;
import com.lordavia.watermark.helper.AppInitializer;
import com.lordavia.watermark.helper.PermissionHelper;
import com.lordavia.watermark.util.VersionManager;

public class MainActivity extends BaseAdActivity implements OnFragmentActionListener {
    /**
     * Kept so the receiver is registered once in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Counts onPeriodicEvent calls; it is reset on every fourth call, so between calls it stays in
     * 0..3.
     */
    private int backCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        // A non-null bundle means the fragment manager is restoring its fragments, so adding
        // MainFragment again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(R.id.container, MainFragment.newInstance(), "MainFragment", false,false);
        }

        CommonUtils.prepare(this);

        PackageInfo packageInfo;
        try {
            // If the package can't be found, the exception is only logged and no version code is
            // saved for this launch.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionManager.getInstance().saveVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter("com.lordavia.photo.watermark.action.showinterstitial");
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is null-checked before comparing, so a broadcast with no action
                    // is ignored.
                    if (intent.getAction() != null && intent.getAction().equals("com.lordavia.photo.watermark.action.showinterstitial")) {
                        MainActivity.this.showInterstitial();
                    }
                }
            };
            registerReceiver(receiver, filter);
        }
        // The consent dialog shows until the user agrees; the permissions are asked after it.
        if (getPreferences(MODE_PRIVATE).getBoolean("agreed", false)) {
            // Only a stored agreement skips the dialog; with no stored value the default false
            // sends the user to showConsent.
            PermissionHelper.getInstance().requestPermissions(this, false);
        } else {
            showConsent();
        }

        // Ads are initialised only when the channel config allows it; the exit dialog and
        // interstitial code still query AdManager either way.
        if (ChannelConfig.getInstance().isAdInitEnabled()) {
            AdManager.getInstance().initAds(this);
        }
    }

    private void showConsent() {
        // Agreeing stores the flag before asking for permissions, so the dialog is not shown
        // again; declining closes the activity without asking for any permission.
        ConsentDialog dialog = new ConsentDialog(this);
        dialog.setListener(new ConsentDialog.ConsentListener() {
            @Override
            public void onAgree() {
                // apply() writes in the background, so the permission request does not wait for
                // the disk write.
                getPreferences(MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
                PermissionHelper.getInstance().requestPermissions(MainActivity.this, false);
            }

            @Override
            public void onDecline() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        AdManager.getInstance().release();
        ServiceManager.getInstance().release();

        super.onDestroy();
    }

    // 每4次才交给父类处理一次
    @Override
    protected void onPeriodicEvent() {
        // Calls 1 to 3 only count; on call 4 the count hits 4 % 4 == 0, is reset to 0 and the
        // event reaches the parent, so the parent sees calls 4, 8, 12 and so on.
        backCount++;
        if (backCount % 4 == 0) {
            backCount = 0;

            super.onPeriodicEvent();
        }
    }

    @Override
    public void showAlbum(int position) {
        showFragment(R.id.container, AlbumFragment.newInstance(position), "AlbumFragment", true, true);
    }

    @Override
    public String getPhotoPath(int position) {
        // The instanceof check also fails for null, so the method returns null whenever no
        // fragment is tagged "PhotoFragment".
        Fragment fragment = findFragment("PhotoFragment");
        if (fragment != null && fragment instanceof PhotoFragment) {
            return ((PhotoFragment) fragment).getPhotoPath(position);
        }
        return null;
    }

    @Override
    public void showPreviewPager(int select, int mode) {
        showFragment(R.id.container, PreviewPagerFragment.newInstance(select, mode), "PreviewPagerFragment", true,false);
    }

    @Override
    public void openEditor(String path) {
        Intent intent = new Intent(this, EditActivity.class);
        // The editor reads the path from the "data" extra.
        intent.putExtra("data", path);
        startActivity(intent);
    }

    @Override
    public void showExtraPage() {
        ExtraPage.show(this, R.id.container, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4:
                if (!TextUtils.isEmpty(capturePhotoPath)) {
                    openEditor("file://" + capturePhotoPath);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 is forwarded to PermissionHelper; other codes get only the base
        // handling.
        if (requestCode == 1024) {
            PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The fragment is popped only if entries exist and canPopFragment agrees; otherwise
            // back falls through to the exit dialog.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0 && canPopFragment()) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
            String exitAdUnitId;
            // The first matching channel rule picks the provider for the "exit_menu" unit; the
            // default provider's exit unit is used for any channel not matched by the other three
            // rules.
            if(ChannelConfig.getInstance().isFacebookEnabled()&&ChannelConfig.getInstance().isAdEnabled()) //Facebook广告
                exitAdUnitId=AdManager.getInstance().getProvider("facebook").getAdUnitId("exit_menu");
            else if(ChannelConfig.getInstance().isXiaomiChannel()) //Xiaomi广告
                exitAdUnitId=AdManager.getInstance().getProvider("xiaomi").getAdUnitId("exit_menu");
            else if(!ChannelConfig.getInstance().isQqChannel()){
                exitAdUnitId=AdManager.getInstance().getDefaultProvider().getExitAdUnitId();
            }else{  //QQ广告
                exitAdUnitId=AdManager.getInstance().getProvider("qq").getAdUnitId("exit_menu");
            }
            // Back is always consumed here, so super never sees it and the activity does not close
            // on its own.
            CommonUtils.showExitDialog(this,exitAdUnitId);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
