/*
 * Decodes an image URI at a power-of-two reduction near a target size. It reads the stream twice,
 * first for bounds only and then for pixels, and decode opens a fresh stream for each pass and
 * closes it afterwards. It can also write a bitmap as a PNG into the cache folder.
 */
package com.lordavia.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按目标尺寸采样解码图片，用于大图
 */
public class BitmapLoader {

    public static Bitmap load(Context context, String uri, int width, int height) throws IOException {
        Uri imgUri = Uri.parse(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, imgUri, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave either side at or above
        // the target. For example, 4000x3000 toward 1000x1000 goes 1, 2, 4 and stops, decoding at
        // 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, imgUri, options);
        // A null result means the data could not be decoded as an image.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /** Writes the bitmap as a PNG into the cache folder and returns its file URI. */
    public static String saveToCache(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "mark_" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file).toString();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }
}
