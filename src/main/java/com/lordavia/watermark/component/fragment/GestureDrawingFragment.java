/*
 * Lets the user draw over the photo and turns the drawing into an image watermark. onCreateView
 * lays a GestureDrawingView exactly over the photo's area. Below it sits a bar with three
 * stroke-width dots and Color, Undo, Redo and OK buttons, all handled in onClick. The pad reports
 * its undo history through a step listener, which keeps Undo and Redo enabled only when there is a
 * step to move to. OK saves the pad's bitmap to the cache and hands a UriMark, sized and placed in
 * photo pixels, to the host activity, which must implement EditCallback.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.watermark.component.ColorPickerActivity;
import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.UriMark;
import com.lordavia.watermark.util.BitmapLoader;
import com.lordavia.watermark.widget.DotView;
import com.lordavia.watermark.widget.GestureDrawingView;

import java.io.IOException;

/**
 * 手绘：在照片上绘制，完成后裁剪成图片水印放在原处
 */
public class GestureDrawingFragment extends Fragment implements View.OnClickListener {
    /**
     * Stroke widths offered by the three dots; index 1 is the starting width, and dot 1 starts
     * selected to match.
     */
    private static final int[] WIDTHS = {4, 10, 20};
    /**
     * The photo's on-screen rectangle in the editor container; it is set only through newInstance
     * and is used both to place the pad and to convert pad pixels to photo pixels.
     */
    protected Rect area;
    protected GestureDrawingView drawingView;
    private EditCallback callback;
    private DotView[] dots;
    private Button colorButton, undoButton, redoButton, okButton;
    /**
     * The current stroke colour, which is also passed to the colour picker as its starting value.
     */
    private int color = Color.RED;

    public static GestureDrawingFragment newInstance(Rect area) {
        GestureDrawingFragment fragment = new GestureDrawingFragment();
        fragment.area = area;
        return fragment;
    }

    /** Where the pad lies over the editor: over the photo. */
    protected FrameLayout.LayoutParams padParams() {
        return over(area);
    }

    /** Lays a view exactly over the area, in the editor's container. */
    static FrameLayout.LayoutParams over(Rect area) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.width(), area.height());
        params.leftMargin = area.left;
        params.topMargin = area.top;
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        callback = (EditCallback) getActivity();
        FrameLayout layout = new FrameLayout(context);
        drawingView = new GestureDrawingView(context, null);
        drawingView.setStrokeColor(color);
        drawingView.setStrokeWidth(WIDTHS[1]);
        layout.addView(drawingView, padParams());
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xE0263238);
        layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dots = new DotView[WIDTHS.length];
        for (int i = 0; i < WIDTHS.length; i++) {
            dots[i] = new DotView(context, null);
            dots[i].setStrokeWidth(WIDTHS[i]);
            dots[i].setSelected(i == 1);
            dots[i].setOnClickListener(this);
            bar.addView(dots[i], new LinearLayout.LayoutParams(0, 120, 1));
        }
        colorButton = TextMarkFragment.addButton(bar, "Color", this);
        undoButton = TextMarkFragment.addButton(bar, "Undo", this);
        redoButton = TextMarkFragment.addButton(bar, "Redo", this);
        okButton = TextMarkFragment.addButton(bar, "OK", this);
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        drawingView.setStepChangeListener(new GestureDrawingView.OnStepChangeListener() {
            @Override
            public void onStepChanged(int currentStep, int total) {
                // A currentStep of -1 means there is nothing to undo; e.g. with total 3 and
                // currentStep 2, Undo is on and Redo is off, and after one undo (step 1) Redo
                // turns on.
                undoButton.setEnabled(currentStep >= 0);
                redoButton.setEnabled(currentStep < total - 1);
            }
        });
        return layout;
    }

    /**
     * Needs onCreateView to have run first, since it writes straight to drawingView.
     */
    public void setColor(int color) {
        this.color = color;
        drawingView.setStrokeColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v == colorButton) {
            ColorPickerActivity.start(getActivity(), color, getTag(), 8);
        } else if (v == undoButton) {
            drawingView.undo();
        } else if (v == redoButton) {
            drawingView.redo();
        } else if (v == okButton) {
            addDrawing();
        } else {
            // Any view not matched above is one of the dots: the tapped dot becomes the only
            // selected one, and its width, taken by the same index, goes to the pad.
            for (int i = 0; i < dots.length; i++) {
                dots[i].setSelected(dots[i] == v);
                if (dots[i] == v) {
                    drawingView.setStrokeWidth(WIDTHS[i]);
                }
            }
        }
    }

    /** The drawing, cropped to what was drawn, becomes an image mark where it was drawn. */
    private void addDrawing() {
        if (!drawingView.hasUserStrokes()) {
            Toast.makeText(getContext(), "Draw something first", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = drawingView.getBitmap();
        RectF rect = drawingView.getGestureRect();
        Bitmap photo = callback.getEditBitmap();
        // The ratio of on-screen width to photo width; e.g. an area 1000 wide over a 4000-pixel
        // photo gives 0.25. Without an area or photo it stays 1, so pad pixels are used as photo
        // pixels.
        float scale = area == null || photo == null ? 1 : (float) area.width() / photo.getWidth();
        UriMark mark = new UriMark();
        try {
            mark.setUri(BitmapLoader.saveToCache(getContext(), bitmap));
        } catch (IOException e) {
            e.printStackTrace();
            // If the bitmap cannot be written, no mark is added and the pad keeps its drawing.
            return;
        }
        mark.setTargetSize(bitmap.getWidth(), bitmap.getHeight());
        // Dividing by scale turns pad pixels into photo pixels: at scale 0.25 a 200 x 100 drawing
        // becomes 800 x 400, while the target size keeps the drawn 200 x 100.
        mark.setSize(Math.round(bitmap.getWidth() / scale), Math.round(bitmap.getHeight() / scale));
        if (area != null) {
            // The gesture centre minus half the bitmap, converted to photo pixels; e.g. a centreX
            // of 600 with a bitmap 200 wide at scale 0.25 gives (600 - 100) / 0.25 = 2000.
            mark.setOffset((rect.centerX() - bitmap.getWidth() / 2f) / scale, (rect.centerY() - bitmap.getHeight() / 2f) / scale);
        }
        callback.onMarkAdded(mark);
    }
}
