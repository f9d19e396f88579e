/*
 * Robolectric tests of how marks render their bitmaps. Text marks are drawn with their colours,
 * and each tile style is checked to spread the text across a whole photo. Image marks are loaded
 * from JPEG files written on the fly and must fit their target size, and a missing file must leave
 * no bitmap.
 */
package com.lordavia.watermark.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lordavia.watermark.AppTestBase;
import com.lordavia.watermark.util.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MarkTest extends AppTestBase {

    /**
     * Counts pixels exactly equal to the colour in the rectangle from left to right and top to
     * bottom, with the right and bottom edges excluded.
     */
    private static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void textIsDrawnInItsColourOnItsBackgroundAndTilesCoverThePhoto() {
        TextMark text = new TextMark();
        text.setText("WM\nWM");
        text.setTextColor(Color.RED);
        text.setBackgroundColor(Color.GREEN);
        text.loadBitmap(RuntimeEnvironment.getApplication());
        Bitmap bitmap = text.getBitmap();
        // Two lines must render taller than 96 pixels, and pixel (1, 1) must be green, so the
        // background fills right to the corner.
        assertTrue(bitmap.getHeight() > 2 * 48);
        assertTrue(count(bitmap, Color.RED, 0, 0, bitmap.getWidth(), bitmap.getHeight()) > 50);
        assertEquals(Color.GREEN, bitmap.getPixel(1, 1));

        for (String style : TileMark.STYLES) {
            Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            // Each style is drawn at half scale onto a fresh 600 by 600 photo.
            new TileMark(text, style).draw(new Canvas(photo), 0.5f);
            for (int corner = 0; corner < 4; corner++) {
                // Corners 0 to 3 map to the quadrant origins (0,0), (300,0), (0,300) and
                // (300,300). Each quadrant of 90,000 pixels needs over 1,000 green ones, so the
                // tiles must reach every part of the photo.
                int x = corner % 2 * 300, y = corner / 2 * 300;
                assertTrue(style, count(photo, Color.GREEN, x, y, x + 300, y + 300) > 1000);
            }
        }
    }

    private static UriMark load(File file) throws Exception {
        UriMark mark = new UriMark();
        mark.setUri("file://" + file.getAbsolutePath());
        mark.setTargetSize(50, 50);
        // The load runs on its own thread and is joined, so the bitmap, or null, is ready when
        // this method returns.
        Thread thread = new Thread(() -> mark.loadBitmap(RuntimeEnvironment.getApplication()));
        thread.start();
        thread.join();
        return mark;
    }

    @Test
    public void imagesLoadWithinTheirTargetSizeWhetherSmallOrLargerThanTheScreen() throws Exception {
        // A 100 by 80 image with a 50 by 50 target must come back 50 wide.
        Bitmap small = load(writePhoto("small.jpg", 100, 80, Color.RED)).getBitmap();
        assertEquals(50, small.getWidth());
        Bitmap large = load(writePhoto("large.jpg", ScreenSize.getWidth() * 2, ScreenSize.getHeight(), Color.RED)).getBitmap();
        assertTrue(large.getWidth() < 100 && large.getHeight() < 100);
        // A red channel above 200 allows for JPEG loss while still proving the scaled-down image
        // kept its colour.
        assertTrue(Color.red(large.getPixel(1, 1)) > 200);
        // A file that does not exist gives a null bitmap rather than an exception.
        assertEquals(null, load(new File("/missing.jpg")).getBitmap());
    }
}
