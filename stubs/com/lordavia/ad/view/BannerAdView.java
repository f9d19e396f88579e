// Stand-in for the maker's ad library (an ad service, not rebuilt): a banner that shows the
// unit it would load as plain text.
package com.lordavia.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class BannerAdView extends TextView {
    private String position;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdPosition(String position) {
        this.position = position;
    }

    public void loadAd(String adUnitId) {
        setText("Ad: " + adUnitId + " @ " + position);
    }

    public void resume() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
