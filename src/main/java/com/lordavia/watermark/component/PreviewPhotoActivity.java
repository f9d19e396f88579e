/*
 * Shows one photo full screen in EditPhotoFragment, taking its path from the "data" intent extra,
 * with an optional banner ad. The banner is built only when ads are on and the user is not
 * ad-free; resume, stop and destroy are passed on to it when it exists. After creation, a posted
 * task hides the status and navigation bars in sticky immersive mode.
 */
package com.lordavia.watermark.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.view.BannerAdView;
import com.lordavia.common.base.BaseActivity;
import com.lordavia.core.config.ChannelConfig;
import com.lordavia.watermark.R;
import com.lordavia.watermark.component.fragment.EditPhotoFragment;

public class PreviewPhotoActivity extends BaseActivity {
    private View rootView;
    /**
     * Null when ads are off; every lifecycle method checks it before use.
     */
    private BannerAdView adView;
    private final Handler handler = new Handler();
    private final Runnable hideSystemUiTask = new Runnable() {
        @Override
        public void run() {
            // Sticky immersive mode lets the bars reappear briefly on a swipe and then hide again;
            // the layout flags keep the content size fixed as they come and go.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = findView(R.id.container);
        if (ChannelConfig.getInstance().isAdEnabled() && !ChannelConfig.getInstance().isAdFree()) {
            adView = AdManager.getInstance().createBannerView(this);
            // Any exception while picking the unit, loading or attaching is only logged; adView
            // stays set, so onDestroy still destroys it.
            try {
                String adUnitId = AdManager.getInstance().getDefaultProvider().getBannerAdUnitId();
                // Either flag swaps the default banner unit for the "editor_banner" unit.
                if (ChannelConfig.getInstance().isFacebookEnabled() || ChannelConfig.getInstance().useEditorBanner()) {
                    adUnitId = AdManager.getInstance().getDefaultProvider().getAdUnitId("editor_banner");
                }
                adView.setAdPosition("preview_banner");
                adView.loadAd(adUnitId);
                LinearLayout adLayout = findViewById(R.id.banner_ad);
                adLayout.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the restored fragment is reused instead of
            // adding a duplicate.
            showFragment(R.id.container, EditPhotoFragment.newInstance(getIntent().getStringExtra("data")), "EditPhotoFragment", false,false);
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Shares MainActivity's layout; this class looks up both container and banner_ad in it.
        return R.layout.activity_main;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posting runs the task after the current message, once the window is set up, rather than
        // during onPostCreate.
        handler.post(hideSystemUiTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adView != null) {
            adView.stop();
        }
    }


}
