// Stand-in for the colour-picker library com.flask.colorpicker (not served by the registries):
// a bar from dark to light; a touch sets the picker's lightness.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * Draws a black-to-full-brightness gradient of the picker's selected hue with a white six-pixel
 * marker at its lightness; a touch sets lightness to x over width, once a picker is set.
 */
public class LightnessSlider extends View {
    private final Paint paint = new Paint();
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorPicker(ColorPickerView picker) {
        colorPicker = picker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPicker == null) {
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(colorPicker.getSelectedColor(), hsv);
        hsv[2] = 1;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        float x = colorPicker.getLightness() * getWidth();
        canvas.drawRect(x - 3, 0, x + 3, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorPicker != null) {
            colorPicker.setLightness(event.getX() / getWidth());
            invalidate();
        }
        return true;
    }
}
