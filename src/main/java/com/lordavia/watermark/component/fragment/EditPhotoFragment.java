/*
 * Shows one saved photo full-frame: the file path travels in the fragment arguments under "data",
 * and onCreateView reads it back to load the image into a black ImageView.
 */
package com.lordavia.watermark.component.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 显示保存后的照片
 */
public class EditPhotoFragment extends Fragment {

    public static EditPhotoFragment newInstance(String path) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        Bundle args = new Bundle();
        // Keeping the path in the arguments bundle rather than a field lets the system rebuild the
        // fragment with the same photo.
        args.putString("data", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        // NO_CACHE makes Picasso skip its memory cache, so a file rewritten at the same path is
        // read again instead of being shown stale; fit() waits until the view is measured before
        // decoding.
        Picasso.with(getContext()).load(new File(getArguments().getString("data")))
                .memoryPolicy(MemoryPolicy.NO_CACHE).noFade().fit().centerInside().into(view);
        return view;
    }
}
