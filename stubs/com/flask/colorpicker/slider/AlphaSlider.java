// Stand-in for the colour-picker library com.flask.colorpicker (not served by the registries):
// the alpha bar, which the app only shows or hides.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AlphaSlider extends View {
    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }
}
