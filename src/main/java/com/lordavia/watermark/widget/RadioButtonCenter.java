/*
 * A radio button that hides the standard button image and draws the drawable from its
 * android:button attribute itself, centred horizontally. The vertical position follows the view's
 * gravity: bottom, centre, or top for any other value.
 */
package com.lordavia.watermark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lordavia.watermark.R;

public class RadioButtonCenter extends AppCompatRadioButton {
    /**
     * The drawable read from android:button; the attribute is read before the default is hidden,
     * and may be null.
     */
    Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        buttonDrawable = a.getDrawable(R.styleable.CompoundButton_android_button);
        a.recycle();

        // With the built-in drawable made transparent, only the one drawn in onDraw is visible.
        setButtonDrawable(android.R.color.transparent);//hide the default button drawable
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (buttonDrawable != null) {
            // Copies the checked and pressed state so state-list drawables show the matching
            // image.
            buttonDrawable.setState(getDrawableState());
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            // Any vertical gravity other than bottom or centre leaves the drawable at the top.
            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }
            final int buttonWidth = buttonDrawable.getIntrinsicWidth();

            // Example: a 120-wide view with a 40x40 drawable and centre gravity in a 100-high view
            // places it at left 40 and y 30.
            final int left = (getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(left, y, left + buttonWidth,
                    y + height);
            buttonDrawable.draw(canvas);
        }
    }

}
