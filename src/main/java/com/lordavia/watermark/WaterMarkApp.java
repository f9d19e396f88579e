/*
 * Sets up app-wide services when the process starts: the Picasso singleton, the default channel,
 * resources, Instagram, analytics user properties, ads and permissions. onCreate runs these in a
 * fixed order, because later steps read AppConfig's channel info, the analytics singleton and the
 * ad manager's config file and callback. initAdStrategy overrides a BaseApplication hook and
 * starts the ad strategy only in some cases.
 */
package com.lordavia.watermark;

import android.net.Uri;
import android.text.TextUtils;

import com.lordavia.ad.AdCallback;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategyManager;
import com.lordavia.analytics.firebase.LordaviaAnalyticsService;
import com.lordavia.core.BaseApplication;
import com.lordavia.core.config.AppConfig;
import com.lordavia.core.model.ChannelInfo;
import com.lordavia.instagram.InstagramManager;
import com.lordavia.user.UserHelper;
import com.lordavia.watermark.helper.LocalRequestHandler;
import com.lordavia.watermark.helper.PermissionHelper;
import com.lordavia.watermark.helper.ResourceLoader;
import com.squareup.picasso.Picasso;

public class WaterMarkApp  extends BaseApplication {

    private void setupAds(){
        AdManager adManager = AdManager.getInstance();
        adManager.setAdTypes(7);
        boolean advancedUser = UserHelper.isAdvancedUser(this);
        // The ternary binds looser than &&, so this reads (adEnabled && overseas) ? !advancedUser
        // : adEnabled. For example, ads enabled, overseas and an advanced user gives false, and
        // every non-overseas build just follows isAdEnabled.
        adManager.setAdEnabled(AppConfig.getInstance().isAdEnabled() && AppConfig.getInstance().isOverseas() ? !advancedUser :  AppConfig.getInstance().isAdEnabled());
        adManager.setPagePositions(15);
        adManager.init(this, "xiaomi,gdt");
    }

    private void setupPicasso() {
        Picasso picasso = new Picasso.Builder(this)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }
                })
                .addRequestHandler(new LocalRequestHandler(this))
                .build();
        // setSingletonInstance can be called only once, before any default Picasso is created.
        // After it, every shared Picasso call uses the local request handler and the failure
        // logging.
        Picasso.setSingletonInstance(picasso);
    }
    @Override
    public void initAdStrategy() {
        String channel = AppConfig.getInstance().getChannelInfo().getChannel();
        // The strategy starts when the config enables it, and also for the flyme channel whatever
        // that flag says.
        if (AppConfig.getInstance().isStrategyEnabled() ||"flyme".equals(channel)){
            AdStrategyManager.init(this,"v1",channel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupPicasso();
        // Runs before the channel info is read below; its second value matches the platform list
        // that setupAds passes to adManager.init.
        AppConfig.setDefaultChannel("xiao_mi_free", "xiaomi,gdt");
        ResourceLoader.init(this);
        InstagramManager.init(this);
        if (AppConfig.getInstance().isOverseas() && !AppConfig.getInstance().isAdEnabled()){
            InstagramManager.getInstance().setClientId("YOUR_CLIENT_ID");
            InstagramManager.getInstance().setClientSecret("YOUR_CLIENT_SECRET");
        }
        ChannelInfo channelInfo = AppConfig.getInstance().getChannelInfo();
        // initialize must come before these getInstance calls, which would return null otherwise.
        LordaviaAnalyticsService.initialize(this);
        LordaviaAnalyticsService.getInstance().setUserChannel(channelInfo.getChannel());
        LordaviaAnalyticsService.getInstance().setUserRegion(channelInfo.getRegion());
        // Builds that are neither domestic nor overseas have analytics turned off.
        if (!AppConfig.getInstance().isDomestic() && !AppConfig.getInstance().isOverseas()){
            setAnalyticsEnabled( false);
        }
        String uid = InstagramManager.getInstance().getUserId();
        // The Instagram id is sent with a prefix, so 12345 becomes instagram_12345. An empty id
        // leaves the user id unset.
        if (!TextUtils.isEmpty(uid)){
            LordaviaAnalyticsService.getInstance().setUserId("instagram_"+uid);
        }
        // The config file and the callback are set before setupAds calls adManager.init.
        AdManager.getInstance().setConfigFile("config.json");
        AdManager.getInstance().setAdCallback(new AdCallback());
        setupAds();
        PermissionHelper.getInstance().init(this);
    }
}
