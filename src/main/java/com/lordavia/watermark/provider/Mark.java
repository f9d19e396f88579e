package com.lordavia.watermark.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 水印。类型：0 文字，1 图片，2 平铺。
 * Its place and size are in the pixels of the photo being edited; width or height 0 means the
 * bitmap's own size.
 */
public abstract class Mark {
    protected int type;
    protected String name;
    protected float offsetX;
    protected float offsetY;
    protected int width;
    protected int height;
    protected Bitmap bitmap;

    public int getType() {
        return type;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract String getCacheKey();

    /** Makes the bitmap; may block, so it runs off the main thread. */
    public abstract void loadBitmap(Context context);

    public abstract Bitmap getBitmap();

    /** The mark's rectangle on a photo drawn scale times the edited size. */
    public RectF getRect(float scale) {
        Bitmap bmp = getBitmap();
        if (bmp == null) {
            return new RectF();
        }
        float w = width > 0 ? width : bmp.getWidth();
        float h = height > 0 ? height : bmp.getHeight();
        return new RectF(offsetX * scale, offsetY * scale, (offsetX + w) * scale, (offsetY + h) * scale);
    }

    public boolean contains(float x, float y) {
        return getRect(1).contains(x, y);
    }

    public void draw(Canvas canvas, float scale) {
        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), null, getRect(scale), null);
        }
    }
}
