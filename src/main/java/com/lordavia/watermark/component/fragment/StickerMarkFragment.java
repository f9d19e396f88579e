/*
 * Builds a strip of sticker thumbnails that scrolls sideways and sits at the bottom of the editor.
 * The URIs come from ResourceLoader.getStickers, and Picasso loads each one into a square cell.
 * Tapping a cell hands that sticker's URI to the host activity through
 * EditCallback.onStickerAdded.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.helper.ResourceLoader;
import com.squareup.picasso.Picasso;

/**
 * 贴图面板：assets/stickers 中的贴图
 */
public class StickerMarkFragment extends Fragment {

    public static StickerMarkFragment newInstance() {
        return new StickerMarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The host activity must implement EditCallback, or this cast throws ClassCastException.
        final EditCallback callback = (EditCallback) getActivity();
        LinearLayout layout = TextMarkFragment.panel(context);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroller.addView(row);
        layout.addView(scroller);
        // Each cell is a fifth of the screen width: on a screen 1080 pixels wide that is 216, so
        // about five cells show before the row scrolls.
        int size = getResources().getDisplayMetrics().widthPixels / 5;
        // An empty sticker list leaves the row empty; the panel is still shown.
        for (final String sticker : ResourceLoader.getStickers()) {
            ImageView view = new ImageView(context);
            view.setPadding(8, 8, 8, 8);
            // centerInside after resize fits the whole image inside the square and keeps its
            // aspect ratio, so wide or tall stickers are not cropped.
            Picasso.with(context).load(sticker).resize(size, size).centerInside().into(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onStickerAdded(sticker);
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        return layout;
    }
}
