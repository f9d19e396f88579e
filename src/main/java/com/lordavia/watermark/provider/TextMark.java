/*
 * A watermark drawn from text. It holds the text, colours, size and font, and loadBitmap paints
 * them into a bitmap with padding, one row for each line. Its type is 0, and getCacheKey combines
 * the same fields that change the drawing.
 */
package com.lordavia.watermark.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 水印格式：文字
 */
public class TextMark extends BaseWatermark {
    private String text = "";
    /**
     * Defaults: white 48-pixel text on a transparent background; a null fontPath keeps the default
     * typeface.
     */
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private float textSize = 48;
    private String fontPath;
    private boolean fromLocation;

    public TextMark() {
        this.type = 0;
    }

    /**
     * The bitmap is not copied, so a copy must be loaded again before it can be drawn.
     */
    public TextMark(TextMark mark) {
        super(mark);
        this.type = 0;
        this.extra = mark.extra;
        this.text = mark.text;
        this.textColor = mark.textColor;
        this.backgroundColor = mark.backgroundColor;
        this.textSize = mark.textSize;
        this.fontPath = mark.fontPath;
        this.fromLocation = mark.fromLocation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFromLocation(boolean fromLocation) {
        this.fromLocation = fromLocation;
    }

    @Override
    public String getCacheKey() {
        // The key does not include the offset, size or extra, so marks that differ only in where
        // they sit share a key.
        return "text#" + (text + textColor + "#" + backgroundColor + "#" + textSize + "#" + fontPath).hashCode();
    }

    /** Draws the text, line by line, on its background colour. */
    @Override
    public void loadBitmap(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        if (fontPath != null) {
            // Opens the font straight from a file path, as stored by TextMarkEditFragment.setFont.
            paint.setTypeface(Typeface.createFromFile(fontPath));
        }
        // split drops trailing empty strings: "a\n\n" makes one line, and "" still makes one empty
        // line.
        String[] lines = text.split("\n");
        // Starting at 1 keeps the bitmap at least one pixel wide for empty text, since a zero
        // width is refused by createBitmap.
        float lineWidth = 1;
        for (String line : lines) {
            lineWidth = Math.max(lineWidth, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // The padding is a quarter of the text size: 48 gives 12 pixels on each side.
        int padding = (int) (textSize / 4);
        // For two lines, with a widest line of 100.3 and a line height of 56.2 at size 48: the
        // width is 101 + 24 = 125 and the height is 113 + 24 = 137.
        Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(lineWidth) + 2 * padding,
                (int) Math.ceil(lineHeight * lines.length) + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Fills the whole bitmap, padding included, with the background colour.
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < lines.length; i++) {
            // Ascent is negative, so subtracting it puts the baseline below the top of the row,
            // and each line's tallest glyphs start at padding + i × lineHeight.
            canvas.drawText(lines[i], padding, padding + i * lineHeight - metrics.ascent, paint);
        }
        this.bitmap = bmp;
    }
}
