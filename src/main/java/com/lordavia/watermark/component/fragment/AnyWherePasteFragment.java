/*
 * Pastes text wherever the photo is tapped. A transparent view laid out from the given image area
 * catches touches. Each finger lift calls onTextPlaced with the text and the touch point relative
 * to that view, so repeated taps place repeated copies. The Done button closes the panel through
 * the activity's back handling.
 */
package com.lordavia.watermark.component.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordavia.watermark.component.EditCallback;

/**
 * 任意粘贴：每次点击照片，都在点击处放一份文字
 */
public class AnyWherePasteFragment extends Fragment {
    private String text;
    private Rect area;

    public static AnyWherePasteFragment newInstance(String text, Rect area) {
        AnyWherePasteFragment fragment = new AnyWherePasteFragment();
        fragment.text = text;
        fragment.area = area;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditCallback callback = (EditCallback) getActivity();
        FrameLayout layout = new FrameLayout(inflater.getContext());
        View touchArea = new View(inflater.getContext());
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift places text, so a drag places one copy where the finger leaves the
                // screen.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    callback.onTextPlaced(text, event.getX(), event.getY());
                }
                // Returning true for every event, including the down, keeps the later move and up
                // events coming to this view.
                return true;
            }
        });
        layout.addView(touchArea, GestureDrawingFragment.over(area));
        Button done = new Button(inflater.getContext());
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        layout.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return layout;
    }
}
