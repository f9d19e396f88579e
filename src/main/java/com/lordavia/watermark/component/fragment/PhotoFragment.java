/*
 * Shows image files in a three-column grid, newest first. findPhotos gathers the files, either
 * from one given folder or by walking the public Pictures and DCIM trees. onCreateView stores them
 * in photos, which the adapter and getPhotoPath then read. A tap goes to the listener set by
 * setOnItemSelectedListener if there is one, otherwise to the host activity's showPreviewPager.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照片网格
 */
public class PhotoFragment extends Fragment {
    /**
     * Stays empty until onCreateView fills it, so getPhotoPath returns null before the view
     * exists.
     */
    private List<File> photos = new ArrayList<>();
    private OnItemSelectedListener itemListener;

    /** A tap on a photo; by default it opens the preview pager at that photo. */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static PhotoFragment newInstance(File folder) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        // A null folder is stored as null, which onCreateView reads back as a scan of the public
        // folders.
        args.putString("folder", folder == null ? null : folder.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The image files in one folder, or with none given under the public Pictures and DCIM
     * folders; newest first.
     */
    public static List<File> findPhotos(File folder) {
        List<File> result = new ArrayList<>();
        if (folder != null) {
            // A chosen folder is scanned without entering its subfolders; the public roots are
            // walked to any depth.
            collect(folder, result, false);
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), result, true);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), result, true);
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed for descending order, so the most recently modified
                // file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return result;
    }

    private static void collect(File folder, List<File> result, boolean deep) {
        // listFiles returns null for a non-directory or on an I/O error; such a folder adds
        // nothing.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension test case-insensitive, so "IMG.JPG" matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && deep) {
                collect(file, result, true);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                result.add(file);
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    public String getPhotoPath(int position) {
        // Out-of-range positions give null instead of throwing, so a caller can probe 0, 1, 2 and
        // so on until null to count the photos.
        return position >= 0 && position < photos.size() ? photos.get(position).getAbsolutePath() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        String folder = getArguments() == null ? null : getArguments().getString("folder");
        photos = findPhotos(folder == null ? null : new File(folder));
        // With no photos, a plain "No photos" label takes the place of the grid.
        if (photos.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("No photos");
            return empty;
        }
        // Each cell is a third of the screen width to match the three columns; e.g. a screen 1080
        // pixels wide gives 360-pixel squares.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused rather than created again, and resizing to the cell
                // size keeps the decoded bitmaps small.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(context).load(photos.get(position)).resize(size, size).centerCrop().into(view);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemSelected(position);
                } else {
                    ((OnFragmentActionListener) getActivity()).showPreviewPager(position, 0);
                }
            }
        });
        return grid;
    }
}
