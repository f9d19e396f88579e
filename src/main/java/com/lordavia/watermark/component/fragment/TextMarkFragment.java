/*
 * Shows preset text watermarks and a "New" button. Each preset click builds a fresh TextMark with
 * that preset's text and colour and passes it to the host's onMarkSelected. "New" opens the text
 * editor through showTextMarkEdit(0). The class also holds two static helpers, panel and
 * addButton, which other panels use for the same bottom-strip look and equal-width button rows.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.TextMark;

/**
 * 文字水印面板：预设文字和新建
 */
public class TextMarkFragment extends Fragment {
    /**
     * PRESETS and PRESET_COLORS are matched by index, so both arrays must keep the same length and
     * order: "Do not copy" is drawn in red.
     */
    private static final String[] PRESETS = {"© My Photo", "Do not copy", "Sample"};
    private static final int[] PRESET_COLORS = {Color.WHITE, Color.RED, Color.YELLOW};

    public static TextMarkFragment newInstance() {
        return new TextMarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final EditCallback callback = (EditCallback) getActivity();
        LinearLayout layout = panel(context);
        for (int i = 0; i < PRESETS.length; i++) {
            // A final copy of the loop counter, so each anonymous listener keeps its own preset
            // index.
            final int index = i;
            Button button = new Button(context);
            button.setText(PRESETS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new mark on every click means two clicks on the same preset never share
                    // one object.
                    TextMark mark = new TextMark();
                    mark.setText(PRESETS[index]);
                    mark.setTextColor(PRESET_COLORS[index]);
                    callback.onMarkSelected(mark);
                }
            });
            layout.addView(button);
        }
        Button add = new Button(context);
        add.setText("New");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showTextMarkEdit(0);
            }
        });
        layout.addView(add);
        return layout;
    }

    /** A button of a row, as wide as the others. */
    static Button addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly: the five buttons in the text editor each
        // get a fifth of its width.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** A panel's plain look: a dark strip at the bottom of the editor. */
    public static LinearLayout panel(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Alpha 0xE0 (224 of 255) leaves the strip about 88% opaque, so the photo shows faintly
        // through it.
        layout.setBackgroundColor(0xE0263238);
        // These FrameLayout params, which pin the panel to the bottom, only take effect as given
        // when the parent is a FrameLayout.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return layout;
    }
}
