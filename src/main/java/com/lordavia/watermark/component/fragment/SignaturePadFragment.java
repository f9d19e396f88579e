/*
 * Puts a white paper view behind the drawing surface that the parent fragment builds. The paper
 * takes the rectangle from padParams: a full-width strip 480 pixels high, centred, with 24-pixel
 * margins on the left and right.
 */
package com.lordavia.watermark.component.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 签名板：在白色画板上签名，完成后作为图片水印放在照片中央
 */
public class SignaturePadFragment extends GestureDrawingFragment {

    public static SignaturePadFragment newInstance() {
        return new SignaturePadFragment();
    }

    @Override
    protected FrameLayout.LayoutParams padParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 480, Gravity.CENTER);
        params.leftMargin = params.rightMargin = 24;
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the parent's onCreateView to return a FrameLayout; any other root throws
        // ClassCastException here.
        FrameLayout layout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        View paper = new View(inflater.getContext());
        paper.setBackgroundColor(Color.WHITE);
        // Index 0 makes the paper the first child, so it is drawn under every view the parent
        // already added.
        layout.addView(paper, 0, padParams());
        return layout;
    }
}
