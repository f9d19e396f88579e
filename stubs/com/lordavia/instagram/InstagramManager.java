// Stand-in for the maker's Instagram sign-in library (a sign-in service, not rebuilt): nobody
// is ever signed in.
package com.lordavia.instagram;

import android.content.Context;

public class InstagramManager {
    private static InstagramManager instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new InstagramManager();
        }
    }

    public static InstagramManager getInstance() {
        return instance;
    }

    public void setClientId(String clientId) {
    }

    public void setClientSecret(String clientSecret) {
    }

    public String getUserId() {
        return null;
    }
}
