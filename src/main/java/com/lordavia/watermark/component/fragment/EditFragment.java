/*
 * Shows the photo being edited with its marks on top, lets the user select, drag and edit the
 * marks, and saves the result at the photo's full size. Loading bitmaps and writing files run in
 * order on one background thread. Each job's follow-up step is posted to the main thread and runs
 * only while the fragment is still added. Marks keep their offsets in the coordinates of
 * editBitmap, the screen-fitted copy; PhotoView scales them into the view, and save scales them
 * again to the full photo. The host must implement EditCallback.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.watermark.component.ColorPickerActivity;
import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TextMark;
import com.lordavia.watermark.provider.TileMark;
import com.lordavia.watermark.provider.UriMark;
import com.lordavia.watermark.util.ScreenSize;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 编辑片段：显示照片和水印，点击选中、拖动移动、再点选中的水印进行编辑，保存时按原图尺寸合成
 */
public class EditFragment extends Fragment implements View.OnClickListener {
    /**
     * Drawing order: later marks are drawn on top and are hit first when touched.
     */
    private final List<Mark> marks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so a mark added after loadImage is loaded only after the photo, and jobs
     * finish in the order they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String path;
    private Bitmap editBitmap;
    /**
     * True once updateBitmap has replaced the photo; save then draws on editBitmap itself rather
     * than reloading the original from path.
     */
    private boolean bitmapReplaced;
    /**
     * Index into marks, or -1 when nothing is selected; read through getSelectedMark, which treats
     * an out-of-range value as no selection.
     */
    private int selected = -1;
    /**
     * The text mark whose style placeText copies for each pasted copy.
     */
    private TextMark pasteSource;
    private EditCallback callback;
    private PhotoView photoView;
    private Button layersButton, colorButton, pasteButton, changeButton, saveButton;

    public static EditFragment newInstance(String path) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        args.putString("data", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (EditCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout actions = new LinearLayout(context);
        layout.addView(actions);
        layersButton = TextMarkFragment.addButton(actions, "Layers", this);
        colorButton = TextMarkFragment.addButton(actions, "Color", this);
        pasteButton = TextMarkFragment.addButton(actions, "Paste", this);
        changeButton = TextMarkFragment.addButton(actions, "Change", this);
        saveButton = TextMarkFragment.addButton(actions, "Save", this);
        photoView = new PhotoView(context);
        layout.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Loads only for the first view: when the view is made again for the same instance, the
        // loaded bitmap and path are kept and the photo is not loaded twice.
        if (editBitmap == null && path == null) {
            loadImage(getArguments().getString("data"));
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Jobs already queued still run; their main-thread steps are skipped by the isAdded check
        // in runInBackground.
        executor.shutdown();
        super.onDestroy();
    }

    private void runInBackground(final Runnable work, final Runnable done) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the fragment was removed in the meantime, so the follow-up
                        // step does not run on a detached fragment.
                        if (isAdded()) {
                            done.run();
                        }
                    }
                });
            }
        });
    }

    private void refresh() {
        if (photoView != null) {
            photoView.invalidate();
        }
    }

    private Mark getSelectedMark() {
        return selected >= 0 && selected < marks.size() ? marks.get(selected) : null;
    }

    @Override
    public void onClick(View v) {
        Mark mark = getSelectedMark();
        if (v == layersButton) {
            callback.showLayers();
        } else if (v == changeButton) {
            callback.showAlbum(1);
        } else if (v == saveButton) {
            save();
        } else if (!(mark instanceof TextMark)) {
            Toast.makeText(getContext(), "Select a text mark first", Toast.LENGTH_SHORT).show();
        } else if (v == colorButton) {
            // Request code 9 is the one onColorPicked accepts when the colour comes back.
            ColorPickerActivity.start(getActivity(), ((TextMark) mark).getTextColor(), getTag(), 9);
        } else if (v == pasteButton) {
            pasteSource = (TextMark) mark;
            callback.showAnyWherePaste(pasteSource.getText(), getImageArea());
        }
    }

    /** Loads the photo to edit, fitted to the screen; the marks stay. */
    public void loadImage(final String uri) {
        // path and the flag are set before loading starts, so a later save reloads from the new
        // path.
        path = uri;
        bitmapReplaced = false;
        // Needs the fragment attached; the background job keeps the application context instead of
        // the activity.
        final Context context = getContext().getApplicationContext();
        final Bitmap[] result = new Bitmap[1];
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scaled down, never up, to fit the screen with its aspect kept: a 4000×3000
                    // photo on a 1080×1920 screen becomes 1080×810, and a smaller photo stays as
                    // it is. NO_CACHE keeps this large bitmap out of Picasso's memory cache.
                    result[0] = Picasso.with(context).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .resize(ScreenSize.getWidth(), ScreenSize.getHeight()).centerInside().onlyScaleDown().get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // On failure the previous photo, if there is one, stays in place.
                if (result[0] == null) {
                    Toast.makeText(getContext(), "Cannot open the photo", Toast.LENGTH_SHORT).show();
                    return;
                }
                editBitmap = result[0];
                refresh();
            }
        });
    }

    public Bitmap getEditBitmap() {
        return editBitmap;
    }

    /** Replaces the edited photo with a changed copy of it, such as a mosaic. */
    public void updateBitmap(Bitmap bitmap) {
        editBitmap = bitmap;
        bitmapReplaced = true;
        refresh();
    }

    public List<Mark> getMarks() {
        return marks;
    }

    /** Loads the mark's bitmap, then adds it selected; a mark with no place is centred. */
    public void addMark(final Mark mark) {
        final Context context = getContext().getApplicationContext();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                mark.loadBitmap(context);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A mark whose bitmap failed to load is dropped without a message.
                if (mark.getBitmap() == null) {
                    return;
                }
                // An offset of 0,0 counts as not placed, and such a mark is centred in editBitmap:
                // a 200×100 mark on a 1080×810 photo gets offset 440, 355. A mark set at 0,0 on
                // purpose is centred as well.
                if (mark.getOffsetX() == 0 && mark.getOffsetY() == 0 && editBitmap != null) {
                    RectF rect = mark.getRect(1);
                    mark.setOffset((editBitmap.getWidth() - rect.width()) / 2, (editBitmap.getHeight() - rect.height()) / 2);
                }
                marks.add(mark);
                // The new mark becomes the selection.
                selected = marks.size() - 1;
                refresh();
            }
        });
    }

    public void applyMark(Mark mark) {
        addMark(mark);
    }

    public void addImage(String uri) {
        UriMark mark = new UriMark();
        mark.setUri(uri);
        addMark(mark);
    }

    /** Places a copy of the pasted text mark at x, y of the image area. */
    public void placeText(String text, float x, float y) {
        TextMark mark = pasteSource != null ? new TextMark(pasteSource) : new TextMark();
        mark.setText(text);
        float scale = photoView.getScale();
        // Taps arrive in view pixels relative to the image's top-left; dividing by the view scale
        // gives bitmap coordinates, so at scale 0.5 a tap at 100, 40 becomes 200, 80.
        mark.setOffset(x / scale, y / scale);
        addMark(mark);
    }

    /** Adds the text as a mark, or removes the text marks that show it. */
    public void toggleString(String text, boolean add) {
        if (add) {
            TextMark mark = new TextMark();
            mark.setText(text);
            addMark(mark);
            return;
        }
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every text mark with equal text is removed.
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i) instanceof TextMark && text.equals(((TextMark) marks.get(i)).getText())) {
                marks.remove(i);
            }
        }
        // Indexes may have shifted, so the selection is dropped.
        clearSelection();
    }

    /** Makes the bitmaps again after the marks were edited. */
    public void refreshMarks() {
        // A copy, so the background loop is not affected by marks added or removed on the main
        // thread meanwhile.
        final List<Mark> list = new ArrayList<>(marks);
        final Context context = getContext().getApplicationContext();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Mark mark : list) {
                    mark.loadBitmap(context);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Marks may have been removed while the job ran.
                if (selected >= marks.size()) {
                    selected = -1;
                }
                refresh();
            }
        });
    }

    public void applyStyle(String style) {
        if (getSelectedMark() instanceof TileMark) {
            ((TileMark) getSelectedMark()).setTileStyle(style);
            refresh();
        }
    }

    /** Request code 9: the colour of the selected text mark. */
    public void onColorPicked(int color, int requestCode) {
        Mark mark = getSelectedMark();
        if (requestCode == 9 && mark instanceof TextMark) {
            ((TextMark) mark).setTextColor(color);
            refreshMarks();
        }
    }

    public void clearSelection() {
        selected = -1;
        refresh();
    }

    /** Where the photo shows, in the coordinates of the editor's containers. */
    public Rect getImageArea() {
        RectF rect = photoView.getImageRect();
        Rect area = new Rect();
        rect.round(area);
        // The image rectangle is relative to PhotoView; adding the view's position moves it into
        // the coordinates of its parent layout, so an image top of 345 under a 120-pixel button
        // row gives 465.
        area.offset(photoView.getLeft(), photoView.getTop());
        return area;
    }

    /** Draws the marks into the photo at its full size and writes it as a JPEG. */
    private void save() {
        if (editBitmap == null) {
            return;
        }
        clearSelection();
        final Context context = getContext().getApplicationContext();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Watermark");
        final File file = new File(folder, "WM_" + System.currentTimeMillis() + ".jpg");
        final boolean[] saved = new boolean[1];
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unless the bitmap was replaced, the original is reloaded without the screen
                    // resize, so the saved photo keeps its full resolution.
                    Bitmap photo = bitmapReplaced ? editBitmap
                            : Picasso.with(context).load(path).memoryPolicy(MemoryPolicy.NO_CACHE).get();
                    // A mutable ARGB copy, since Canvas can only draw into a mutable bitmap.
                    photo = photo.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(photo);
                    // Maps editBitmap coordinates to the full photo: 4000 wide over 1080 wide
                    // gives about 3.7, and a replaced bitmap gives 1.
                    float scale = (float) photo.getWidth() / editBitmap.getWidth();
                    for (Mark mark : marks) {
                        mark.draw(canvas, scale);
                    }
                    folder.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // saved stays false if compress fails or any IOException is thrown, and the
                    // main-thread step then shows the toast.
                    saved[0] = photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (saved[0]) {
                    callback.openPreview(file.getAbsolutePath());
                } else {
                    Toast.makeText(getContext(), "Cannot save the photo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The photo fitted into the view, with its marks. */
    private class PhotoView extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private float lastX, lastY;
        private boolean moved, editOnUp;

        PhotoView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.CYAN);
        }

        /**
         * Fit-inside factor: a 2160×1620 bitmap in a 1080×1500 view gives min(0.5, 0.93) = 0.5.
         * Before layout, when the width is 0, it returns 1.
         */
        float getScale() {
            if (editBitmap == null || getWidth() == 0) {
                return 1;
            }
            return Math.min((float) getWidth() / editBitmap.getWidth(), (float) getHeight() / editBitmap.getHeight());
        }

        RectF getImageRect() {
            if (editBitmap == null) {
                return new RectF(0, 0, getWidth(), getHeight());
            }
            float w = editBitmap.getWidth() * getScale();
            float h = editBitmap.getHeight() * getScale();
            // Centres the scaled image: at scale 0.5 that bitmap becomes 1080×810, and its top is
            // (1500 − 810) / 2 = 345.
            float left = (getWidth() - w) / 2;
            float top = (getHeight() - h) / 2;
            return new RectF(left, top, left + w, top + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (editBitmap == null) {
                return;
            }
            RectF rect = getImageRect();
            canvas.save();
            // The clip keeps marks dragged past the photo's edge from drawing outside it, and the
            // translate lets marks draw in image-local coordinates scaled by getScale.
            canvas.clipRect(rect);
            canvas.drawBitmap(editBitmap, null, rect, paint);
            canvas.translate(rect.left, rect.top);
            for (Mark mark : marks) {
                mark.draw(canvas, getScale());
            }
            Mark mark = getSelectedMark();
            // The cyan outline marks the selection, except when the selection is a TileMark.
            if (mark != null && !(mark instanceof TileMark)) {
                canvas.drawRect(mark.getRect(getScale()), paint);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF rect = getImageRect();
            // Touch points are turned into bitmap coordinates, the same space as the mark offsets.
            float x = (event.getX() - rect.left) / getScale();
            float y = (event.getY() - rect.top) / getScale();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int hit = -1;
                    // Searches from the top mark down and stops at the first hit; a tap on bare
                    // photo leaves hit at -1 and clears the selection.
                    for (int i = marks.size() - 1; i >= 0 && hit < 0; i--) {
                        if (marks.get(i).contains(x, y)) {
                            hit = i;
                        }
                    }
                    // A second tap on the mark already selected asks for editing, provided the
                    // finger lifts without a drag.
                    editOnUp = hit >= 0 && hit == selected;
                    selected = hit;
                    moved = false;
                    lastX = x;
                    lastY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Mark mark = getSelectedMark();
                    // A drag starts once the finger has moved more than 10 view pixels in x plus
                    // y, converted to bitmap units, which is 20 at scale 0.5. After that, every
                    // move shifts the mark by the change since the last point.
                    if (mark != null && (moved || Math.abs(x - lastX) + Math.abs(y - lastY) > 10 / getScale())) {
                        moved = true;
                        mark.setOffset(mark.getOffsetX() + x - lastX, mark.getOffsetY() + y - lastY);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (editOnUp && !moved) {
                        callback.onMarkEdit(getSelectedMark(), selected);
                    }
                    break;
            }
            // Consuming every event, including the down, keeps the rest of the gesture coming
            // here.
            return true;
        }
    }
}
