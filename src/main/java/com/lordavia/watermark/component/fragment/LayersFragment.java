/*
 * Lists the editor's watermarks as rows. Each row has a name that opens the mark for editing and a
 * Delete button. The rows come from the list returned by EditCallback.getMarks, and showMarks
 * rebuilds them from scratch whenever that list changes here. Done leaves the panel through
 * onBackAndApply(null).
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TextMark;

import java.util.List;

/**
 * 图层：列出水印，点击编辑，可删除
 */
public class LayersFragment extends Fragment {
    /**
     * Indexed by Mark.getType(), so the label code expects types 0 to 2.
     */
    private static final String[] TYPE_NAMES = {"Text", "Image", "Tile"};
    private EditCallback callback;
    private LinearLayout list;

    public static LayersFragment newInstance() {
        return new LayersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callback = (EditCallback) getActivity();
        LinearLayout layout = TextMarkFragment.panel(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);
        Button done = new Button(inflater.getContext());
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBackAndApply(null);
            }
        });
        layout.addView(done);
        showMarks();
        return layout;
    }

    private void showMarks() {
        // Clearing first keeps rows from piling up when showMarks runs again after a delete.
        list.removeAllViews();
        final List<Mark> marks = callback.getMarks();
        Context context = list.getContext();
        for (int i = 0; i < marks.size(); i++) {
            final int position = i;
            final Mark mark = marks.get(i);
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setTextColor(0xFFFFFFFF);
            // Text marks show their own text; other marks show their type and 1-based place, e.g.
            // the third mark, an image, reads "Image 3".
            name.setText(mark instanceof TextMark ? ((TextMark) mark).getText() : TYPE_NAMES[mark.getType()] + " " + (i + 1));
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when the row was built, which is why a delete rebuilds
                    // every row.
                    callback.onMarkEdit(mark, position);
                }
            });
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button delete = new Button(context);
            delete.setText("Delete");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the mark from the same list getMarks returned, then redraws so later
                    // rows get their new positions.
                    marks.remove(mark);
                    showMarks();
                }
            });
            row.addView(delete);
            list.addView(row);
        }
    }
}
