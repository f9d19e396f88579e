/*
 * Lists a folder on external storage, starting at its root, and lets the user walk into subfolders
 * or go up through a parent row. Tapping a file passes its file URI to the host's onFontSelected,
 * whatever the file's type. entries and the adapter are filled together, so a list position
 * indexes both.
 */
package com.lordavia.watermark.component;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择：浏览外部存储的文件夹，选中的文件交给 onFontSelected
 */
public class FilePickerFragment extends Fragment {
    /**
     * The folder shown; it changes on taps on folders and on the parent row.
     */
    private File folder = Environment.getExternalStorageDirectory();
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static FilePickerFragment newInstance() {
        return new FilePickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The host activity must implement EditCallback, or this cast fails when the view is made.
        final EditCallback callback = (EditCallback) getActivity();
        ListView list = new ListView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    folder = file;
                    showFolder();
                } else {
                    callback.onFontSelected(Uri.fromFile(file));
                }
            }
        });
        showFolder();
        return list;
    }

    /** The folder's entries, the parent ("..") first and folders marked with "/". */
    private void showFolder() {
        entries.clear();
        adapter.clear();
        // At the file system root there is no parent, so no ".." row is added.
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        // listFiles returns null for a folder that cannot be read; the list then shows only the
        // parent row.
        if (files != null) {
            // Sorted by path, so names compare character by character, with upper case before
            // lower case.
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                adapter.add(file.getName() + (file.isDirectory() ? "/" : ""));
            }
        }
    }
}
