/*
 * The album page of the editor: a white column with a Camera button on top and a nested
 * PhotoFragment filling the rest. Camera switches to tab 4 through onTabSelected. Choosing a photo
 * turns its path into a file URI, which goes to onStickerAdded when the request code is 2 and to
 * onTextInput for any other code.
 */
package com.lordavia.watermark.component.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.component.fragment.PhotoFragment;

/**
 * 编辑界面的相册面板：请求码 2 把照片加为图片水印，其他请求码用它替换当前照片
 */
public class AlbumFragment extends Fragment {
    /**
     * Set only by newInstance; it picks which callback receives the chosen photo.
     */
    private int requestCode;

    public static AlbumFragment newInstance(int requestCode) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.requestCode = requestCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final EditCallback callback = (EditCallback) getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        Button camera = new Button(context);
        camera.setText("Camera");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTabSelected(4);
            }
        });
        layout.addView(camera);
        FrameLayout photos = new FrameLayout(context);
        // The frame needs an id before the child transaction below can place the photo list in it.
        photos.setId(View.generateViewId());
        // Height 0 with weight 1 lets the photo list take all the height left below the Camera
        // button.
        layout.addView(photos, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final PhotoFragment photoFragment = PhotoFragment.newInstance(null);
        photoFragment.setOnItemSelectedListener(new PhotoFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                String uri = "file://" + photoFragment.getPhotoPath(position);
                if (requestCode == 2) {
                    callback.onStickerAdded(uri);
                } else {
                    callback.onTextInput(uri);
                }
            }
        });
        // The child fragment manager ties the photo list to this fragment's lifecycle. The commit
        // runs later, after this method returns.
        getChildFragmentManager().beginTransaction().replace(photos.getId(), photoFragment).commit();
        return layout;
    }
}
