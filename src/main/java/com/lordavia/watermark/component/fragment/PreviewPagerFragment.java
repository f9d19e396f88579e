/*
 * Shows photos full screen in a swipeable pager opened at a chosen index, with an Edit button that
 * passes the current photo's path to openEditor. The paths come from the host activity through
 * OnFragmentActionListener.getPhotoPath, so the host must implement that interface. The count is
 * found once, when the view is built, by probing indexes until a path comes back null.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 大图预览，左右滑动浏览照片，可进入编辑
 */
public class PreviewPagerFragment extends Fragment {
    private ViewPager pager;
    private OnFragmentActionListener listener;

    public static PreviewPagerFragment newInstance(int select, int mode) {
        PreviewPagerFragment fragment = new PreviewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("select", select);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnFragmentActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        int count = 0;
        // Probes getPhotoPath(0), getPhotoPath(1) and onwards until one returns null; with three
        // photos it stops at 3. The total is fixed here, so photos added later are not paged.
        while (listener.getPhotoPath(count) != null) {
            count++;
        }
        final int total = count;
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(context);
                // Each page loads its file when the pager creates it; fit() waits until the page
                // is measured.
                Picasso.with(context).load(new File(listener.getPhotoPath(position))).fit().centerInside().into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view frees the pages the pager has scrolled away from.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager has pages to move to.
        pager.setCurrentItem(getArguments().getInt("select"));
        layout.addView(pager);
        Button edit = new Button(context);
        edit.setText("Edit");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the page shown at the time of the tap, not the one first selected.
                listener.openEditor(listener.getPhotoPath(pager.getCurrentItem()));
            }
        });
        layout.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return layout;
    }
}
