// Stand-in for the maker's ad library (an ad service, not rebuilt): receives ad events.
package com.lordavia.ad;

import android.util.Log;

public class AdCallback {
    public void onAdEvent(String provider, String event) {
        Log.d("AdCallback", provider + ": " + event);
    }
}
