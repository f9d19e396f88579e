/*
 * A round preview of a brush size, drawn as an accent-coloured dot whose radius is the stroke
 * width. When the view is pressed, a secondary-coloured disc fills the view's width behind it.
 * When it is only selected, a smaller ring is drawn instead. Touch events set and clear the
 * pressed flag, then pass on to View so clicks still work.
 */
package com.lordavia.watermark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lordavia.watermark.R;

/**
 * 显示画笔笔触大小的圆点
 */

public class DotView extends View {
    private int accentColor;
    private int secondaryColor;

    /**
     * Used directly as the dot's radius in pixels, not as a diameter.
     */
    private int strokeWidth = 15;
    private Paint paint;
    /**
     * Kept separately from View's own pressed state: only onTouchEvent changes it, and only onDraw
     * reads it.
     */
    private boolean pressed = false;

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.accentColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, getContext().getTheme());
        this.secondaryColor = ResourcesCompat.getColor(getResources(), R.color.text_secondary_white, getContext().getTheme());
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("DotView", "onDraw:" + isPressed());
        int cx = this.getMeasuredWidth() / 2;
        int cy = this.getMeasuredHeight() / 2;

        // Pressed wins over selected. With strokeWidth 15, the selected ring has radius 15 / 2 +
        // 20 = 27 (integer division), and the dot itself has radius 15.
        if(pressed) {
            paint.setColor(this.secondaryColor);
            canvas.drawCircle(cx, cy, getMeasuredWidth() / 2, paint);
        } else if(isSelected()) {
            paint.setColor(this.secondaryColor);
            canvas.drawCircle(cx, cy, this.strokeWidth / 2 + 20, paint);
        }

        paint.setColor(accentColor);

        canvas.drawCircle(cx, cy, this.strokeWidth, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, UP and CANCEL change the highlight; moves leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
        }

        // Handing the event to View keeps click and selection handling working after the highlight
        // changes.
        return super.onTouchEvent(event);
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        // postInvalidate schedules the redraw, so this setter can also be called from a thread
        // other than the UI thread.
        postInvalidate();
    }
}
