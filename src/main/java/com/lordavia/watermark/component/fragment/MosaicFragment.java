/*
 * Lets the user pixelate parts of the photo by dragging over it. onCreateView copies the editor
 * bitmap into a writable ARGB_8888 bitmap and draws it stretched over the photo's area. On every
 * touch event it pixelates the 16-pixel blocks under the finger in that copy. OK hands the changed
 * copy back through EditCallback.onBitmapReady, and the source bitmap is not written to.
 */
package com.lordavia.watermark.component.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordavia.watermark.component.EditCallback;

/**
 * 马赛克：在照片上拖动，把手指下的方块像素化
 */
public class MosaicFragment extends Fragment {
    /**
     * The side of a mosaic block, in photo pixels.
     */
    private static final int BLOCK = 16;
    private Rect area;
    private Bitmap bitmap;

    public static MosaicFragment newInstance(Rect area) {
        MosaicFragment fragment = new MosaicFragment();
        fragment.area = area;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final EditCallback callback = (EditCallback) getActivity();
        // copy gives a new bitmap that can be written, which setPixels in pixelate needs.
        bitmap = callback.getEditBitmap().copy(Bitmap.Config.ARGB_8888, true);
        FrameLayout layout = new FrameLayout(context);
        View canvasView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Maps view pixels to photo pixels; e.g. a view 1000 wide over a photo 2000 wide
                // gives a scale of 0.5, so a touch at x 100 hits photo pixel 200.
                float scale = (float) getWidth() / bitmap.getWidth();
                pixelate((int) (event.getX() / scale), (int) (event.getY() / scale));
                invalidate();
                // Returning true claims the gesture, so move events keep arriving while dragging.
                return true;
            }
        };
        layout.addView(canvasView, GestureDrawingFragment.over(area));
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBitmapReady(bitmap);
            }
        });
        layout.addView(ok, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return layout;
    }

    /** Fills the blocks around x, y, in the photo's pixels, each with its average colour. */
    private void pixelate(int x, int y) {
        // Walks the block column holding x and one column on each side; for x 40 it covers bx 16,
        // 32 and 48, that is pixels 16 to 63. The inner loop does the same for rows.
        for (int bx = (x / BLOCK - 1) * BLOCK; bx <= x + BLOCK; bx += BLOCK) {
            for (int by = (y / BLOCK - 1) * BLOCK; by <= y + BLOCK; by += BLOCK) {
                // Near the edges the start is clamped to 0 and the size is cut to what remains,
                // and blocks wholly off the bitmap are skipped; at x 5 the block at 0 is averaged
                // twice, which leaves it unchanged.
                int left = Math.max(0, bx), top = Math.max(0, by);
                int w = Math.min(BLOCK, bitmap.getWidth() - left), h = Math.min(BLOCK, bitmap.getHeight() - top);
                if (w <= 0 || h <= 0) {
                    continue;
                }
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, left, top, w, h);
                // Sums are kept as long so the channel totals cannot overflow for larger blocks.
                long a = 0, r = 0, g = 0, b = 0;
                for (int p : pixels) {
                    // The unsigned shift keeps alpha in the range 0 to 255 instead of
                    // sign-extending it.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                int n = pixels.length;
                java.util.Arrays.fill(pixels, (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n));
                bitmap.setPixels(pixels, 0, w, left, top, w, h);
            }
        }
    }
}
