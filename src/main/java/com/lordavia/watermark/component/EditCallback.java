/*
 * Operations that the editing panels and the edit fragment call on their host activity. They get
 * the host by casting getActivity() or the attached context, so the host must implement this
 * interface. Panels report picks and placements through it, and EditFragment uses it to open
 * layers, the album, previews and paste mode.
 */
package com.lordavia.watermark.component;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.lordavia.watermark.provider.Mark;

import java.util.List;

/**
 * 编辑界面的各个面板向 EditActivity 发出的操作
 */
public interface EditCallback {
    void onPositionChanged(int index, int position);

    void onBitmapReady(Bitmap editBitmap);

    void onFontSelected(Uri fontUri);

    void onMarkSelected(Mark mark);

    void onMarkEdit(Mark mark, int position);

    void onTextPlaced(String text, float x, float y);

    void showAnyWherePaste(String text, Rect area);

    void onStringToggled(String text, boolean add);

    void onMarkAdded(Mark mark);

    void onTextInput(String text);

    void onTabSelected(int index);

    void showTileEdit(Mark mark);

    void onStickerAdded(String fileName);

    void onIndexChanged(int index);

    void showAlbum(int requestCode);

    void openPreview(String path);

    void showTextMarkEdit(int mode);

    void onBackAndApply(String result);

    void onStyleChanged(String style);

    List<Mark> getMarks();

    void showLayers();

    void showFilePicker();

    Bitmap getEditBitmap();
}
