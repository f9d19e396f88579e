// Stand-in for the colour-picker library com.flask.colorpicker (not served by the registries):
// a small working picker. Across picks the hue, down the saturation; the lightness slider sets
// the value.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerView extends View {
    private final float[] hsv = {0, 1, 1};
    private int alpha = 0xFF;
    private final Paint paint = new Paint();
    private LightnessSlider lightnessSlider;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
    }

    public void setColor(int color, boolean updateSliders) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        if (updateSliders && lightnessSlider != null) {
            lightnessSlider.invalidate();
        }
        invalidate();
    }

    public void setLightness(float value) {
        hsv[2] = Math.max(0, Math.min(1, value));
        invalidate();
    }

    public float getLightness() {
        return hsv[2];
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub paints a grid of 8-pixel cells, with hue across and saturation down, plus a
        // white ring at the pick. The library draws a colour wheel instead.
        int step = 8;
        float[] cell = {0, 0, hsv[2]};
        for (int x = 0; x < getWidth(); x += step) {
            for (int y = 0; y < getHeight(); y += step) {
                cell[0] = 360f * x / getWidth();
                cell[1] = 1f - (float) y / getHeight();
                paint.setColor(Color.HSVToColor(cell));
                canvas.drawRect(x, y, x + step, y + step, paint);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), (1 - hsv[1]) * getHeight(), 12, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hsv[0] = Math.max(0, Math.min(359.9f, 360f * event.getX() / getWidth()));
        hsv[1] = Math.max(0, Math.min(1, 1f - event.getY() / getHeight()));
        invalidate();
        if (lightnessSlider != null) {
            lightnessSlider.invalidate();
        }
        return true;
    }
}
