/*
 * The base for watermarks drawn from a bitmap. It adds an extra string and an optional target size
 * for loading. The bitmap itself is filled in by a subclass's loadBitmap; until then getBitmap
 * returns null.
 */
package com.lordavia.watermark.provider;

import android.graphics.Bitmap;

import com.lordavia.watermark.util.ScreenSize;

/**
 * 由位图绘制的水印
 */
public abstract class BaseWatermark extends Mark {
    protected String extra;
    private int targetWidth;
    private int targetHeight;

    public BaseWatermark() {
    }

    /**
     * Copies the name, place, size and target size only. The type, extra and bitmap are left to
     * subclasses, so a copy has no bitmap until it is loaded again.
     */
    public BaseWatermark(BaseWatermark mark) {
        this.name = mark.name;
        this.offsetX = mark.offsetX;
        this.offsetY = mark.offsetY;
        this.width = mark.width;
        this.height = mark.height;
        this.targetWidth = mark.targetWidth;
        this.targetHeight = mark.targetHeight;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * A value of 0 or less falls back to half the screen size in the getters below.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    /** The largest bitmap to load: by default half the screen. */
    public int getTargetWidth() {
        // On a screen 1080 pixels wide, a mark with no target width loads up to 540 pixels.
        return targetWidth > 0 ? targetWidth : ScreenSize.getWidth() / 2;
    }

    public int getTargetHeight() {
        return targetHeight > 0 ? targetHeight : ScreenSize.getHeight() / 2;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
