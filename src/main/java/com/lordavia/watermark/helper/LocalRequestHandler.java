/*
 * Lets Picasso load plain absolute file paths that have no URI scheme. The path is turned into a
 * file URI and decoded by BitmapLoader, bounded by the size the request asks for.
 */
package com.lordavia.watermark.helper;

import android.content.Context;
import android.net.Uri;

import com.lordavia.watermark.util.BitmapLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;

/**
 * Picasso 加载没有 scheme 的本地路径（如 /sdcard/DCIM/a.jpg），按请求尺寸采样解码。
 */
public class LocalRequestHandler extends RequestHandler {
    private final Context context;

    public LocalRequestHandler(Context context) {
        // Keeps only the application context, which outlives whatever activity created the
        // handler.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && data.uri.getScheme() == null && data.uri.getPath() != null
                && data.uri.getPath().startsWith("/");
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // When the request has no resize, Integer.MAX_VALUE is passed as the width and height
        // bounds.
        int width = request.hasSize() ? request.targetWidth : Integer.MAX_VALUE;
        int height = request.hasSize() ? request.targetHeight : Integer.MAX_VALUE;
        String uri = Uri.fromFile(new File(request.uri.getPath())).toString();
        return new Result(BitmapLoader.load(context, uri, width, height), Picasso.LoadedFrom.DISK);
    }
}
