package com.lordavia.watermark.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 通过 Intent 调用外部地图应用选择地点（请求码 777）。
 * The picker answers with a geo: URI ("geo:lat,lng?q=place") and may add "name" and "address".
 */
public class LocationPickerHelper {
    private static final LocationPickerHelper instance = new LocationPickerHelper();

    public static LocationPickerHelper getInstance() {
        return instance;
    }

    private Intent pickerIntent() {
        return new Intent(Intent.ACTION_PICK, Uri.parse("geo:0,0"));
    }

    public boolean isAvailable(Context context) {
        return pickerIntent().resolveActivity(context.getPackageManager()) != null;
    }

    public void openPicker(Activity activity) {
        activity.startActivityForResult(pickerIntent(), 777);
    }

    /**
     * The place's name and address, else the query or the coordinates of the geo URI; null
     * without a result.
     */
    public String parseResult(Intent data, Context context) {
        if (data == null) {
            return null;
        }
        String name = data.getStringExtra("name");
        String address = data.getStringExtra("address");
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(address)) {
            return (name == null ? "" : name) + " " + (address == null ? "" : address);
        }
        Uri uri = data.getData();
        if (uri == null || !"geo".equals(uri.getScheme())) {
            return null;
        }
        String part = uri.getSchemeSpecificPart();
        int query = part.indexOf("?q=");
        return query >= 0 ? Uri.decode(part.substring(query + 3)) : part;
    }
}
