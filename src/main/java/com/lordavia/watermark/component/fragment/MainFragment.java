/*
 * Builds the home screen in code: a title and Album, Camera and More buttons in a centred vertical
 * column. All three buttons share onClick, which tells them apart by identity. The host activity
 * must implement OnFragmentActionListener, which is taken in onAttach. The Camera button also
 * needs the activity to be a BaseAdActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.watermark.R;
import com.lordavia.watermark.component.BaseAdActivity;

/**
 * 首页：相册、拍照、更多
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private OnFragmentActionListener listener;
    private Button albumButton;
    private Button cameraButton;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement the
        // listener, so a mismatch fails at once rather than on the first tap.
        listener = (OnFragmentActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        albumButton = addButton(layout, "Album");
        cameraButton = addButton(layout, "Camera");
        addButton(layout, "More");
        return layout;
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins of 48 pixels and a top gap of 24 pixels space the full-width buttons under
        // the title.
        params.leftMargin = params.rightMargin = 48;
        params.topMargin = 24;
        layout.addView(button, params);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == albumButton) {
            // Opens the album at position 0.
            listener.showAlbum(0);
        } else if (v == cameraButton) {
            ((BaseAdActivity) getActivity()).capturePhoto(4);
        } else {
            // Only the More button reaches here, as it is the only other view given this listener.
            listener.showExtraPage();
        }
    }
}
