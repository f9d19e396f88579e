/*
 * Shows a list of photo albums: a first row for all photos found by PhotoFragment.findPhotos, then
 * one row per folder holding photos, each with its count. Tapping a row replaces this fragment in
 * its container with a PhotoFragment for that folder, or for null when the row is all photos. The
 * change goes on the back stack.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：全部照片和各个含照片的文件夹，点击后在 PhotoFragment 中显示
 */
public class AlbumFragment extends Fragment {
    /**
     * Kept parallel to the list's names: index 0 is null for all photos, followed by each folder
     * in the order shown.
     */
    private final List<File> albums = new ArrayList<>();

    public static AlbumFragment newInstance(int position) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        List<File> photos = PhotoFragment.findPhotos(null);
        // With no photos, a plain message view is returned and no list is built.
        if (photos.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("No photos");
            return empty;
        }
        albums.clear();
        albums.add(null);
        List<String> names = new ArrayList<>();
        names.add("All photos (" + photos.size() + ")");
        // Keeps folders in the order their first photo appears: photos in A, B, A give the rows A
        // (2) then B (1).
        Map<File, Integer> counts = new LinkedHashMap<>();
        for (File photo : photos) {
            Integer count = counts.get(photo.getParentFile());
            counts.put(photo.getParentFile(), count == null ? 1 : count + 1);
        }
        for (Map.Entry<File, Integer> album : counts.entrySet()) {
            albums.add(album.getKey());
            names.add(album.getKey().getName() + " (" + album.getValue() + ")");
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // Scrolls to the row given at creation.
        list.setSelection(getArguments().getInt("position"));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The container is found through the id of this view's parent, so that parent must
                // have an id.
                getFragmentManager().beginTransaction()
                        .replace(((View) getView().getParent()).getId(), PhotoFragment.newInstance(albums.get(position)), "PhotoFragment")
                        .addToBackStack("PhotoFragment")
                        .commit();
            }
        });
        return list;
    }
}
