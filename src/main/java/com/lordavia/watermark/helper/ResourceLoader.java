/*
 * Lists the sticker images packed under assets/stickers, as URIs that can be loaded.
 */
package com.lordavia.watermark.helper;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 assets 中的贴图资源
 */
public class ResourceLoader {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The stickers under assets/stickers, as URIs that Picasso and UriMark load.
     */
    public static List<String> getStickers() {
        List<String> stickers = new ArrayList<>();
        try {
            // init must have run first, or appContext is null and this throws
            // NullPointerException.
            for (String name : appContext.getAssets().list("stickers")) {
                stickers.add("file:///android_asset/stickers/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stickers;
    }
}
