/*
 * Edits a text watermark on a copy, so the listed mark stays unchanged until the user confirms.
 * newInstance keeps the original and works on a copy of it, or on a fresh TextMark when the
 * original is null. The text field, size bar and buttons write into that copy. Colours come back
 * through onColorPicked and a font through setFont. OK and Tile both go through apply, which
 * checks the text and then hands the copy on for tiling, replaces the original in the host's list,
 * or adds the copy as a new mark.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.watermark.component.ColorPickerActivity;
import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TextMark;
import com.lordavia.watermark.widget.CombineSeekBar;

import java.util.List;
import java.util.Locale;

/**
 * 编辑文字水印：文字、大小、颜色、背景色、字体、平铺
 */
public class TextMarkEditFragment extends Fragment implements View.OnClickListener {
    /**
     * The mark as it sits in the host's list; apply finds its position by reference, so it must
     * stay the same object.
     */
    private TextMark original;
    /**
     * Working copy that every control changes; it is never the same object as original.
     */
    private TextMark mark;
    private EditCallback callback;
    private EditText textInput;
    private CombineSeekBar sizeBar;
    private Button colorButton, backgroundButton, fontButton, tileButton, okButton;

    public static TextMarkEditFragment newInstance(TextMark mark, int position) {
        TextMarkEditFragment fragment = new TextMarkEditFragment();
        fragment.original = mark;
        // Copying means edits that are cancelled never touch the mark already on the photo. The
        // copy keeps the original's offset and size, so a replacement lands in the same place.
        fragment.mark = mark == null ? new TextMark() : new TextMark(mark);
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        callback = (EditCallback) getActivity();
        LinearLayout layout = TextMarkFragment.panel(context);
        // Overrides the dark background that panel() sets with opaque white.
        layout.setBackgroundColor(0xFFFFFFFF);
        textInput = new EditText(context);
        textInput.setText(mark.getText());
        layout.addView(textInput);
        sizeBar = new CombineSeekBar(context);
        sizeBar.setLabel("Size");
        // The size range is 12 to 200 pixels; the end labels repeat these bounds and must change
        // together with them.
        sizeBar.setMin(12);
        sizeBar.setMax(200);
        sizeBar.setMinText("12");
        sizeBar.setMaxText("200");
        sizeBar.setOnValueChangeListener(new CombineSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                mark.setTextSize(value);
            }

            @Override
            public String formatValue(float value) {
                // Shows whole numbers only: 48.0 is shown as "48".
                return String.format(Locale.getDefault(), "%.0f", value);
            }
        });
        sizeBar.setValue(mark.getTextSize());
        layout.addView(sizeBar);
        LinearLayout row = new LinearLayout(context);
        layout.addView(row);
        colorButton = TextMarkFragment.addButton(row, "Color", this);
        backgroundButton = TextMarkFragment.addButton(row, "Background", this);
        fontButton = TextMarkFragment.addButton(row, "Font", this);
        tileButton = TextMarkFragment.addButton(row, "Tile", this);
        okButton = TextMarkFragment.addButton(row, "OK", this);
        return layout;
    }

    /** Request code 6 sets the text colour, 7 the background colour. */
    public void onColorPicked(int color, int requestCode) {
        if (requestCode == 6) {
            mark.setTextColor(color);
        } else if (requestCode == 7) {
            mark.setBackgroundColor(color);
        }
    }

    public void setFont(Uri fontUri) {
        mark.setFontPath(fontUri.getPath());
    }

    @Override
    public void onClick(View v) {
        if (v == colorButton) {
            // The fragment's tag and the request code go along with the request; code 6 marks a
            // text-colour pick when it comes back through onColorPicked.
            ColorPickerActivity.start(getActivity(), mark.getTextColor(), getTag(), 6);
        } else if (v == backgroundButton) {
            // OR-ing in 0xFF000000 makes the colour the picker starts from fully opaque: the
            // default transparent 0x00000000 starts as opaque black.
            ColorPickerActivity.start(getActivity(), mark.getBackgroundColor() | 0xFF000000, getTag(), 7);
        } else if (v == fontButton) {
            callback.showFilePicker();
        } else {
            apply(v == tileButton);
        }
    }

    /** Tiles the mark, or adds it when new, or puts it in place of the one edited. */
    private void apply(boolean tile) {
        String text = textInput.getText().toString();
        // Text that is only whitespace is refused, but text that passes is stored as typed,
        // leading and trailing spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getContext(), "Enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        mark.setText(text);
        List<Mark> marks = callback.getMarks();
        // Mark does not override equals, so this finds the original by identity. A new mark has a
        // null original and gets -1 unless the list holds a null.
        int index = marks.indexOf(original);
        // Tile comes first even when an existing mark is being edited: the edited copy goes to the
        // tile editor and the original stays in the list.
        if (tile) {
            callback.showTileEdit(mark);
        } else if (index >= 0) {
            // Replacing in place keeps the mark at the same position in the list.
            marks.set(index, mark);
            callback.onBackAndApply(text);
        } else {
            callback.onMarkAdded(mark);
        }
    }
}
