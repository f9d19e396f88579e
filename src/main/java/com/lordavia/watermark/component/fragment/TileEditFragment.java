/*
 * Lets the user choose one of three tile styles with a radio group, and works in one of two modes.
 * newInstance wraps a plain mark in a new TileMark set to the grid style, and OK passes it to
 * onMarkAdded. newEditInstance works on an existing TileMark: each change of style is reported at
 * once through onStyleChanged, and OK ends with onBackAndApply.
 */
package com.lordavia.watermark.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lordavia.watermark.R;
import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TileMark;

/**
 * 平铺样式：新建一个平铺水印，或修改已有平铺的样式
 */
public class TileEditFragment extends Fragment {
    /**
     * Matched by index with TileMark.STYLES, so STYLES must hold at least these three entries in
     * the same order.
     */
    private static final int[] STYLE_IDS = {R.id.style_grid, R.id.style_diagonal, R.id.style_staggered};
    private TileMark tile;
    /**
     * False unless the fragment came from newEditInstance; it decides what style changes and OK
     * do.
     */
    private boolean editing;

    public static TileEditFragment newInstance(Mark mark) {
        TileEditFragment fragment = new TileEditFragment();
        fragment.tile = new TileMark(mark, TileMark.STYLE_GRID);
        return fragment;
    }

    public static TileEditFragment newEditInstance(TileMark tile, String style) {
        TileEditFragment fragment = new TileEditFragment();
        fragment.tile = tile;
        // The fragment keeps the caller's own TileMark rather than a copy, so style changes are
        // visible through the caller's reference.
        fragment.tile.setTileStyle(style);
        fragment.editing = true;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditCallback callback = (EditCallback) getActivity();
        View view = inflater.inflate(R.layout.fragment_tile_edit, container, false);
        RadioGroup group = view.findViewById(R.id.tile_styles);
        for (int i = 0; i < STYLE_IDS.length; i++) {
            // A style that matches no entry leaves every button unchecked.
            if (TileMark.STYLES[i].equals(tile.getTileStyle())) {
                group.check(STYLE_IDS[i]);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < STYLE_IDS.length; i++) {
                    if (STYLE_IDS[i] == checkedId) {
                        tile.setTileStyle(TileMark.STYLES[i]);
                    }
                }
                // When a new tile is being made, the chosen style stays only in the tile until OK
                // adds it.
                if (editing) {
                    callback.onStyleChanged(tile.getTileStyle());
                }
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    callback.onBackAndApply(tile.getTileStyle());
                } else {
                    callback.onMarkAdded(tile);
                }
            }
        });
        return view;
    }
}
