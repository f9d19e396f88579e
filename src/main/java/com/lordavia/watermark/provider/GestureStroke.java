/*
 * Holds one drawn stroke on the pad, given as a path, colour, width and style, or an image placed
 * on the pad with its bitmap and bounds. The two mask getters build the blur filters for a blurred
 * stroke and return null for any other style.
 */
package com.lordavia.watermark.provider;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Path;

/**
 * 手绘的一笔，或一张放入画板的图片
 */
public class GestureStroke {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BLUR = 1;

    private Path path;
    private int color;
    private int strokeWidth;
    /**
     * New strokes are plain unless setStyle changes them.
     */
    private int style = STYLE_NORMAL;
    private Bitmap bitmap;
    /**
     * The placed image's bounds, set by setRect; all are 0 until it is called.
     */
    private float left, top, right, bottom;

    public GestureStroke() {
    }

    public GestureStroke(Path path, int color, int strokeWidth) {
        this.path = path;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public Path getPath() {
        return path;
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /** The soft underlay of a blurred stroke. */
    public BlurMaskFilter getBlurMask() {
        // A NORMAL blur whose radius is the stroke width, at least 1: width 10 gives radius 10,
        // and width 0 gives 1. Each call builds a new filter.
        return style == STYLE_BLUR ? new BlurMaskFilter(Math.max(1, strokeWidth), BlurMaskFilter.Blur.NORMAL) : null;
    }

    /** The bright core drawn over a blurred stroke. */
    public BlurMaskFilter getGlowMask() {
        // A SOLID blur of half the width: width 10 gives 5, and width 1 gives 0.5, raised to 1.
        // Null for a plain stroke, which clears the filter when set on a Paint.
        return style == STYLE_BLUR ? new BlurMaskFilter(Math.max(1, strokeWidth / 2f), BlurMaskFilter.Blur.SOLID) : null;
    }
}
