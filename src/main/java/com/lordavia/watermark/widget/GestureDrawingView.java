/*
 * A signature pad. Touch gestures become smoothed Path strokes that the view keeps in an ordered
 * list, with stepIndex marking the last visible one. That makes undo and redo a matter of moving
 * the index. Drawing a new stroke after an undo discards the undone ones. The combined bounds of
 * everything drawn are kept in minX/minY/maxX/maxY. getGestureRect turns them into a margin-padded
 * rectangle, and getBitmap crops the rendered view to it and pads the result. setBitmap swaps the
 * whole history for a single centred image step, and each history change is reported to the step
 * listener.
 */
package com.lordavia.watermark.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lordavia.watermark.util.Logger;
import com.lordavia.watermark.provider.GestureStroke;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 绘制水印的签名效果
 */
public class GestureDrawingView extends View {
    public interface OnStepChangeListener {
        void onStepChanged(int currentStep, int total);
    }


    private float lastX;
    private float lastY;
    /**
     * History in drawing order; entries after stepIndex are undone steps that redo can bring back.
     */
    private List<GestureStroke> strokes = new ArrayList<>();
    private Paint paint;
    private Paint blurPaint;
    private Paint glowPaint;
    private int strokeColor = Color.RED;
    private int strokeWidth = 2;
    private int strokeStyle = GestureStroke.STYLE_NORMAL;
    private OnStepChangeListener stepListener;
    private GestureStroke currentStroke;
    /**
     * Index of the last visible stroke; −1 means nothing is shown.
     */
    private int stepIndex = -1;
    /**
     * Bounds of everything drawn so far, not of one stroke; all four at 0 means no bounds have
     * been set yet.
     */
    private float minX, minY, maxX, maxY = 0;
    /**
     * Set once a move passes the 4-pixel threshold; onUp uses it to tell a tap from a stroke.
     */
    private boolean moved = false;

    /**
     * Cached until the next stroke or bitmap changes the bounds.
     */
    private RectF gestureRect = null;

    public GestureDrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        blurPaint = new Paint(paint);
        glowPaint = new Paint(paint);
    }

    /**
     * 将Bitmap扩充到至少50x50，并在周围添加一些边距。
     */
    private Bitmap padBitmap(Bitmap bitmap) {
        // Example: a 30x120 crop becomes 60x130. The width is first raised to 50, then each side
        // gets 5, and the crop is drawn at (15, 5).
        int offset = 5;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (w < 50) {
            w = 50;
        }

        if (h < 50) {
            h = 50;
        }

        w += 2 * offset;
        h += 2 * offset;

        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);

        canvas.drawBitmap(bitmap, (w - bitmap.getWidth()) / 2, (h - bitmap.getHeight()) / 2, null);

        return newBmp;
    }


    /**
     * Starts a new stroke with the current colour, width and style, and makes it the newest step.
     */
    private boolean onDown(MotionEvent event) {
        moved = false;
        gestureRect = null;

        lastX = event.getX();
        lastY = event.getY();

        Path path = new Path();
        path.moveTo(lastX, lastY);

        // When either axis is still all zero, the bounds start at the touch point; otherwise the
        // new start point widens the existing ones.
        if(minX == 0 && maxX == 0 || minY == 0 && maxY == 0) {
            minX = lastX;
            minY = lastY;
            maxX = lastX;
            maxY = lastY;
        } else {
            updateBounds();
        }

        // 清掉索引后面的步骤。
        if (stepIndex < strokes.size() - 1) {
            // subList keeps strokes 0..stepIndex, so a new stroke after an undo permanently drops
            // the undone steps.
            strokes = strokes.subList(0, stepIndex + 1);
        }

        GestureStroke stroke = new GestureStroke(path, strokeColor, strokeWidth);
        stroke.setStyle(strokeStyle);
        strokes.add(stroke);
        currentStroke = stroke;

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

        stepIndex = strokes.size() - 1;

        notifyStepChanged();
        return true;
    }


    /**
     * Movements under 4 pixels on both axes are ignored, which cuts out jitter and redraws for
     * tiny motions.
     */
    private boolean onMove(MotionEvent event) {
        float tx = event.getX();
        float ty = event.getY();
        float dx = Math.abs(tx - lastX);
        float dy = Math.abs(ty - lastY);
        if (dx >= 4 || dy >= 4) {
            moved = true;
            // Using the last point as the control and the midpoint as the end makes a smooth curve
            // through the samples. The final half-segment is left for onUp's moveTo.
            currentStroke.getPath().quadTo(lastX, lastY, (tx + lastX) / 2, (ty + lastY) / 2);
            lastX = tx;
            lastY = ty;

            updateBounds();

            invalidate();
        }

        return true;
    }

    private boolean onUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        GestureStroke stroke = currentStroke;
        stroke.getPath().moveTo(x, y);

        // The stroke stores the combined bounds of all strokes up to and including this one; a
        // tap's removal later restores bounds from that stored value.
        stroke.setRect(minX, minY, maxX, maxY);
        Logger.log("GestureDrawingView", String.format(Locale.getDefault(), "%d - setRect,left:%f,top:%f,right:%f,bottom:%f",
                strokes.size(), minX, minY, maxX, maxY));

        // 没有移动的点击不算作一笔
        if (!moved) {
            if (strokes.size() > 0) {
                currentStroke = null;
                // A tap leaves no step, so the entry added by onDown is dropped and stepIndex
                // points at the new last stroke.
                strokes.remove(strokes.size() - 1);
                stepIndex = strokes.size() - 1;
                // The tap widened the bounds in onDown; they go back to the last stroke's.
                setBound(stepIndex >= 0 ? strokes.get(stepIndex) : null);
                notifyStepChanged();
            }
            invalidate();
        }

        return true;
    }

    private void notifyStepChanged() {
        if (stepListener != null) {
            stepListener.onStepChanged(stepIndex, strokes.size());
        }
    }

    private void updateBounds() {
        minX = Math.min(lastX, minX);
        minY = Math.min(lastY, minY);
        maxX = Math.max(lastX, maxX);
        maxY = Math.max(lastY, maxY);
    }

    private void setBound(GestureStroke stroke) {
        if (stroke == null) {
            minX = minY = maxX = maxY = 0;
        } else {
            minX = stroke.getLeft();
            minY = stroke.getTop();
            maxX = stroke.getRight();
            maxY = stroke.getBottom();
        }

        Logger.log("GestureDrawingView", String.format(Locale.getDefault(), "setBound,left:%f,top:%f,right:%f,bottom:%f",
                minX, minY, maxX, maxY));
    }

    /**
     * Undo a step back.
     */
    public void undo() {
        // Only moves the index: strokes stay in the list, so redo can show them again, and the
        // index never goes below −1.
        stepIndex--;
        if (stepIndex < 0) {
            stepIndex = -1;
        }
        invalidate();
        notifyStepChanged();
    }

    /**
     * Redo a step
     */
    public void redo() {
        // The index is capped at the last stroke, so redo with nothing undone just redraws.
        stepIndex++;
        if (stepIndex >= strokes.size()) {
            stepIndex = strokes.size() - 1;
        }
        invalidate();
        notifyStepChanged();
    }

    public boolean hasUserStrokes() {
        // A lone step 0 counts only when it is a drawn path. If it is the bitmap set by setBitmap,
        // nothing was drawn by the user, so index 0 with a bitmap gives false.
        return stepIndex > 0
                || (stepIndex == 0 && strokes.get(0).getBitmap() == null);
    }

    /**
     * Get the signature bitmap cropped by content.
     */
    public Bitmap getBitmap() {

        // Returns null until the view has been measured.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Bitmap bitmap = null;
        if (width == 0 || height == 0) {
            return null;
        } else {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Renders the whole view, including any background, before cropping.
            draw(canvas);

            RectF rect = getGestureRect();
            // Crops only when the content is wider or taller than the stroke width; otherwise the
            // full-size view bitmap is returned without padding.
            if (rect.width() > strokeWidth || rect.height() > strokeWidth) {
                int newWidth = (int) (rect.width() + 0.5);
                int newHeight = (int) (rect.height() + 0.5);

                Bitmap croppedBmp = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, newWidth, newHeight);
                bitmap = padBitmap(croppedBmp);
            }

            return bitmap;
        }
    }

    /**
     * 获取绘制出来的图形的边框
     */
    public RectF getGestureRect() {
        if (gestureRect != null)
            return gestureRect;

        // Half the stroke width is added on each side where it fits inside the view, so thick
        // strokes are not clipped at the edge.
        int margin = strokeWidth / 2;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The clamping writes back into the bounds fields themselves, so out-of-view touches are
        // forgotten for later strokes.
        if (minX < 0) {
            minX = 0;
        }
        if (minY < 0) {
            minY = 0;
        }
        if (maxX > width) {
            maxX = width;
        }
        if (maxY > height) {
            maxY = height;
        }

        // Example: with strokeWidth 4, view width 200 and bounds 1..199, the margin is 2. The left
        // stays 1 because 1 is not above 2, and the right stays 199 because 199 is not below 198.
        gestureRect = new RectF(
                minX > margin ? minX - margin : minX,
                minY > margin ? minY - margin : minY,
                maxX < width - margin ? maxX + margin : maxX,
                maxY < height - margin ? maxY + margin : maxY);

        return gestureRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes.size() == 0 || paint == null) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        // Only steps up to stepIndex are drawn, which is how undo hides strokes without deleting
        // them.
        for (int i = 0; i <= stepIndex; i++) {
            GestureStroke stroke = strokes.get(i);
            paint.setStrokeWidth(stroke.getStrokeWidth());
            paint.setColor(stroke.getColor());
            if (stroke.getBitmap() != null) {
                canvas.save();
                // A bitmap step is drawn at its stored top-left, which setBitmap set to the
                // centring offset.
                canvas.translate(stroke.getLeft(), stroke.getTop());
                canvas.drawBitmap(stroke.getBitmap(), 0, 0, null);
                canvas.restore();
            } else if (stroke.getPath() != null) {
                // Blur-style strokes are drawn in three layers: the blur mask underneath, the
                // solid path, then a thinner white glow at width / 1.5 on top.
                if (stroke.getStyle() == GestureStroke.STYLE_BLUR && stroke.getBlurMask() != null) {
                    blurPaint.setColor(stroke.getColor());
                    blurPaint.setStrokeWidth(stroke.getStrokeWidth());
                    blurPaint.setMaskFilter(stroke.getBlurMask());
                    canvas.drawPath(stroke.getPath(), blurPaint);
                }

                paint.setColor(stroke.getColor());
                canvas.drawPath(stroke.getPath(), paint);

                if (stroke.getStyle() == GestureStroke.STYLE_BLUR && stroke.getGlowMask() != null) {
                    glowPaint.setColor(Color.WHITE);
                    glowPaint.setStrokeWidth(stroke.getStrokeWidth() / 1.5f);
                    glowPaint.setMaskFilter(stroke.getGlowMask());
                    canvas.drawPath(stroke.getPath(), glowPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Measure the width
        if (widthMode == MeasureSpec.EXACTLY) {// Must be this size
            width = widthSpecSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {// Can't be bigger than...
            // Falls back to 200 pixels per axis when not told an exact size; for example, AT_MOST
            // 150 gives 150, and UNSPECIFIED gives 200.
            width = Math.min(200, widthSpecSize);
        } else {// Be whatever you want
            width = 200;
        }

        // Measure the height
        if (heightMode == MeasureSpec.EXACTLY) {// Must be this size
            height = heightSpecSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {// Can't be bigger than...
            height = Math.min(200, heightSpecSize);
        } else {// Be whatever you want
            height = 200;
        }

        Log.d("GestureDrawingView", "Measured - onPanelSizeConfirmed");

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer-down and pointer-up actions from extra fingers fall
        // to the default branch and add nothing to the stroke.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Set a bitmap to draw
     */
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width == 0 || height == 0) {
            return;
        }

        // Example: a 200x100 bitmap in a 400x300 view gets left 100 and top 100, so its bounds are
        // 100,100 to 300,200.
        int left = (width - bmp.getWidth()) / 2;
        int top = (height - bmp.getHeight()) / 2;

        // Replaces the whole history, so earlier strokes cannot be brought back with undo or redo.
        strokes.clear();
        gestureRect = null;
        minX = left;
        minY = top;
        maxX = minX + bmp.getWidth();
        maxY = minY + bmp.getHeight();

        GestureStroke stroke = new GestureStroke();
        stroke.setBitmap(bmp);

        stroke.setRect(minX, minY, maxX, maxY);
        strokes.add(stroke);

        invalidate();

        stepIndex = strokes.size() - 1;
        notifyStepChanged();
    }

    public void setStepChangeListener(OnStepChangeListener listener) {
        this.stepListener = listener;
    }

    /**
     * Set the color for current stroke.
     */
    public void setStrokeColor(int color) {
        // The new colour, style or width applies from the next onDown; strokes already made keep
        // their own values.
        strokeColor = color;
    }

    /**
     * Set the style for current stroke.
     */
    public void setStrokeStyle(int style) {
        strokeStyle = style;
    }

    /**
     * Set the width for current stroke.
     */
    public void setStrokeWidth(int width) {
        // Also changes the margin in getGestureRect and the crop threshold in getBitmap for
        // content already drawn.
        strokeWidth = width;
    }
}
