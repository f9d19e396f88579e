/*
 * Wraps another mark and paints its bitmap over and over across the whole canvas, as a plain grid,
 * as a grid turned 30 degrees about the canvas centre, or as a grid whose odd rows are shifted
 * half a step. Loading and the bitmap come straight from the wrapped mark. The cache key puts the
 * style in front of the wrapped mark's key, so each style is cached separately. While the wrapped
 * mark has no bitmap, draw paints nothing and contains is false.
 */
package com.lordavia.watermark.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 平铺水印：一个水印按样式重复铺满整张照片
 */
public class TileMark extends Mark {
    public static final String STYLE_GRID = "grid";
    public static final String STYLE_DIAGONAL = "diagonal";
    public static final String STYLE_STAGGERED = "staggered";
    public static final String[] STYLES = {STYLE_GRID, STYLE_DIAGONAL, STYLE_STAGGERED};

    private final Mark mark;
    private String tileStyle;

    public TileMark(Mark mark, String tileStyle) {
        this.type = 2;
        this.mark = mark;
        this.tileStyle = tileStyle;
    }

    public String getTileStyle() {
        return tileStyle;
    }

    public void setTileStyle(String tileStyle) {
        this.tileStyle = tileStyle;
    }

    @Override
    public String getCacheKey() {
        return "tile#" + tileStyle + "#" + mark.getCacheKey();
    }

    @Override
    public void loadBitmap(Context context) {
        mark.loadBitmap(context);
    }

    @Override
    public Bitmap getBitmap() {
        return mark.getBitmap();
    }

    /** A tile covers the whole photo. */
    @Override
    public boolean contains(float x, float y) {
        return getBitmap() != null;
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        Bitmap bmp = getBitmap();
        if (bmp == null) {
            return;
        }
        RectF one = mark.getRect(scale);
        float w = one.width();
        float h = one.height();
        // Each tile is followed by a gap of half a tile across and one tile down, so a 100x40 tile
        // gives steps of 150 and 80.
        float stepX = w * 1.5f;
        float stepY = h * 2;
        // Rows and columns run from half the longer side before the canvas to one and a half times
        // it, so tiles still reach the corners after rotation about the centre.
        int extent = Math.max(canvas.getWidth(), canvas.getHeight());
        // Saved and restored so the rotation does not carry into whatever draws afterwards.
        canvas.save();
        if (STYLE_DIAGONAL.equals(tileStyle)) {
            canvas.rotate(-30, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }
        int row = 0;
        for (float y = -extent / 2f; y < extent * 1.5f; y += stepY, row++) {
            // When staggered, odd rows start half a step further left.
            float shift = STYLE_STAGGERED.equals(tileStyle) && row % 2 == 1 ? stepX / 2 : 0;
            for (float x = -extent / 2f - shift; x < extent * 1.5f; x += stepX) {
                canvas.drawBitmap(bmp, null, new RectF(x, y, x + w, y + h), null);
            }
        }
        canvas.restore();
    }
}
