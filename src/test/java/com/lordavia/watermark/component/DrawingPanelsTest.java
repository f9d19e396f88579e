/*
 * Exercises the editor panels that turn pictures into marks or change the photo: stickers and
 * album photos, freehand drawing and signing with undo and redo, mosaic, and text stamps. Each
 * test opens the editor on a 200x100 blue photo and drives the panels by clicking labelled views
 * or sending touches. It then reads the results back from the activity's mark list and edited
 * bitmap.
 */
package com.lordavia.watermark.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordavia.watermark.AppTestBase;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.widget.GestureDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawingPanelsTest extends AppTestBase {

    /**
     * Sends DOWN at the first point, then one event per point: MOVE for all but the last, which is
     * UP. So drag(v, 50, 50) gives a DOWN and an UP at one spot, which is a tap.
     */
    private static void drag(View view, float... xy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        idle();
    }

    @Test
    public void stickersAndAlbumPhotosBecomeMarksOrReplaceThePhoto() throws Exception {
        EditActivity activity = startEditor();
        // A modified time later than the editor photo's puts wide.jpg first in the album, so item
        // 0 below is this red 300x60 picture.
        writePhoto("wide.jpg", 300, 60, Color.RED).setLastModified(4102444800000L);
        click(activity.getWindow(), "Sticker");
        find(activity.findFragment("StickerMarkFragment").getView(), ImageView.class).performClick();
        waitFor(() -> activity.getMarks().size() == 1);
        click(activity.getWindow(), "Photo");
        ((AdapterView<?>) find(activity.getWindow().getDecorView(), AdapterView.class)).performItemClick(null, 0, 0);
        waitFor(() -> activity.getMarks().size() == 2);
        int pixel = activity.getMarks().get(1).getBitmap().getPixel(1, 1);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        click(activity.getWindow(), "Change");
        ((AdapterView<?>) find(activity.getWindow().getDecorView(), AdapterView.class)).performItemClick(null, 0, 0);
        // Change replaces the photo itself, so the edited bitmap takes the red picture's width of
        // 300.
        waitFor(() -> activity.getEditBitmap().getWidth() == 300);
        click(activity.getWindow(), "Change");
        find(activity.findFragment("sub#AlbumFragment").getView(), "Camera").performClick();
        // The album's Camera entry, reached from Change, starts the capture with request code 4.
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void drawingsAndSignaturesBecomeImageMarksWhereDrawn() throws Exception {
        EditActivity activity = startEditor();
        List<Mark> marks = activity.getMarks();
        for (String panel : new String[]{"Draw", "Sign"}) {
            click(activity.getWindow(), panel);
            GestureDrawingView pad = (GestureDrawingView) find(activity.getWindow().getDecorView(), GestureDrawingView.class);
            // A tap draws nothing undoable, so Undo stays disabled and OK keeps the panel open.
            drag(pad, 50, 50);
            assertFalse(find(activity.getWindow().getDecorView(), "Undo").isEnabled());
            click(activity.getWindow(), "OK");
            assertTrue(activity.isPanelShowing());
            // One stroke followed by two undos leaves nothing to undo, and OK again refuses to
            // close.
            drag(pad, 50, 50, 70, 60, 90, 80);
            click(activity.getWindow(), "Undo");
            click(activity.getWindow(), "Undo");
            assertFalse(find(activity.getWindow().getDecorView(), "Undo").isEnabled());
            click(activity.getWindow(), "OK");
            assertTrue(activity.isPanelShowing());
            click(activity.getWindow(), "Redo");
            // Redo restores the stroke, and a further stroke reaching past it must widen the pad's
            // bitmap.
            int width = pad.getBitmap().getWidth();
            drag(pad, 100, 100, 120, 120, 140, 140);
            assertTrue(pad.getBitmap().getWidth() > width);
            click(activity.getWindow(), "OK");
            waitFor(() -> marks.size() == (panel.equals("Draw") ? 1 : 2));
        }
        // This is the ratio of the on-screen image width to the photo width. Dividing (70, 65),
        // the middle of the first stroke's span from (50, 50) to (90, 80), by it must land inside
        // the drawing's mark.
        float scale = (float) editor(activity).getImageArea().width() / activity.getEditBitmap().getWidth();
        assertTrue(marks.get(0).getRect(1).contains(70 / scale, 65 / scale));
    }

    @Test
    public void mosaicPixelatesWhereDraggedAndStampsDrawTheirText() throws Exception {
        EditActivity activity = startEditor();
        Bitmap stripes = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Columns alternate red and blue, so any merged block of pixels shows up as two
                // equal neighbours.
                stripes.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        editor(activity).updateBitmap(stripes);
        click(activity.getWindow(), "Mosaic");
        drag(((android.view.ViewGroup) activity.findFragment("MosaicFragment").getView()).getChildAt(0), 10, 10);
        click(activity.getWindow(), "OK");
        Bitmap edited = activity.getEditBitmap();
        // Near the tap, the first two columns now match, while the middle of the photo keeps its
        // stripes.
        assertEquals(edited.getPixel(0, 0), edited.getPixel(1, 0));
        assertTrue(edited.getPixel(100, 50) != edited.getPixel(101, 50));

        click(activity.getWindow(), "Stamp");
        click(activity.getWindow(), "OK");
        ((EditText) find(activity.getWindow().getDecorView(), EditText.class)).setText("PAID");
        click(activity.getWindow(), "OK");
        waitFor(() -> activity.getMarks().size() == 1);
        Bitmap stamp = activity.getMarks().get(0).getBitmap();
        // With the text PAID, the stamp bitmap must be red at its centre column, six pixels from
        // the top.
        assertEquals(Color.RED, stamp.getPixel(stamp.getWidth() / 2, 6));
    }
}
