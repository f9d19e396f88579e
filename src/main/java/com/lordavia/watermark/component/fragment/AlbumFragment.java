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
import java.util.List;

/**
 * 相册列表：全部照片和各个含照片的文件夹，点击后在 PhotoFragment 中显示
 */
public class AlbumFragment extends Fragment {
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
        if (photos.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("No photos");
            return empty;
        }
        albums.clear();
        albums.add(null);
        List<String> names = new ArrayList<>();
        names.add("All photos (" + photos.size() + ")");
        for (File photo : photos) {
            File folder = photo.getParentFile();
            if (!albums.contains(folder)) {
                albums.add(folder);
                names.add(folder.getName() + " (" + PhotoFragment.findPhotos(folder).size() + ")");
            }
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setSelection(getArguments().getInt("position"));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getFragmentManager().beginTransaction()
                        .replace(((View) getView().getParent()).getId(), PhotoFragment.newInstance(albums.get(position)), "PhotoFragment")
                        .addToBackStack("PhotoFragment")
                        .commit();
            }
        });
        return list;
    }
}
