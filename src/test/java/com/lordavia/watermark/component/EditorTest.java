/*
 * Drives the photo editor through its UI: panels opening and closing, replacing the photo from the
 * camera, selecting and moving a text mark by touch, saving at full size and previewing, sending a
 * colour through the picker and back, and the tab strip's scroll arrow. Most tests start from the
 * shared 200x100 editor photo. The save test opens its own 800x400 photo to check that marks are
 * scaled up into the saved file.
 */
package com.lordavia.watermark.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;

import com.lordavia.watermark.AppTestBase;
import com.lordavia.watermark.R;
import com.lordavia.watermark.component.fragment.EditFragment;
import com.lordavia.watermark.provider.TextMark;
import com.lordavia.watermark.widget.MyTabScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTestBase {

    /**
     * Builds a single touch event at view coordinates and runs the main looper, so its effects are
     * applied before the next step.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** A red text mark added through the text panel's second preset. */
    private static TextMark addPreset(EditActivity activity) throws Exception {
        click(activity.getWindow(), "Text");
        click(activity.getWindow(), "Do not copy");
        // The mark appears only after background work, hence the wait.
        waitFor(() -> activity.getMarks().size() == 1);
        return (TextMark) activity.getMarks().get(0);
    }

    @Test
    public void panelsShowToggleAndCloseOnBack() throws Exception {
        EditActivity activity = startEditor();
        click(activity.getWindow(), "Date");
        assertTrue(activity.isPanelShowing());
        click(activity.getWindow(), "Date");
        assertFalse(activity.isPanelShowing());
        click(activity.getWindow(), "Sticker");
        // Back while a panel is showing is consumed: onKeyDown returns true, the panel closes and
        // the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(activity.isPanelShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraPhotoReplacesThePhoto() throws Exception {
        EditActivity activity = startEditor();
        click(activity.getWindow(), "Camera");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The editor's camera uses request code 3, unlike code 4 used from the home screen and the
        // album.
        assertEquals(3, capture.requestCode);
        // The capture's output name is read from the intent's clip data, and a red 60x40 JPEG is
        // moved to that name in the app's external Pictures folder, as if the camera had saved it
        // there.
        String path = capture.intent.getClipData().getItemAt(0).getUri().getLastPathSegment();
        File photo = writePhoto("camera.jpg", 60, 40, Color.RED);
        photo.renameTo(new File(activity.getExternalFilesDir("Pictures"), path));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> editor(activity).getEditBitmap().getWidth() == 60);
    }

    @Test
    public void tapSelectsDragMovesAndTapAgainEdits() throws Exception {
        EditActivity activity = startEditor();
        TextMark mark = addPreset(activity);
        assertEquals(Color.RED, mark.getTextColor());
        // Touches go to the second child of the editor view, so the mark's centre is mapped from
        // photo pixels into that child's coordinates: scaled, shifted by the image area's origin,
        // and reduced by the child's top.
        View photoView = ((ViewGroup) editor(activity).getView()).getChildAt(1);
        RectF rect = mark.getRect(1);
        float scale = (float) editor(activity).getImageArea().width() / activity.getEditBitmap().getWidth();
        float x = editor(activity).getImageArea().left + rect.centerX() * scale;
        float y = editor(activity).getImageArea().top - photoView.getTop() + rect.centerY() * scale;
        // Starting with nothing selected makes the first tap select and drag the mark instead of
        // opening its editor.
        editor(activity).clearSelection();
        touch(photoView, MotionEvent.ACTION_DOWN, x, y);
        touch(photoView, MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(photoView, MotionEvent.ACTION_UP, x + 30, y + 10);
        // A move of 30 pixels on screen is 30 / scale photo pixels, so with a scale of 0.5 the
        // offset grows by 60.
        assertEquals(rect.left + 30 / scale, mark.getOffsetX(), 0.5);
        assertNull(activity.findFragment("TextMarkEditFragment"));
        // A second tap on the mark, now selected, opens the text editing fragment.
        touch(photoView, MotionEvent.ACTION_DOWN, x + 30, y + 10);
        touch(photoView, MotionEvent.ACTION_UP, x + 30, y + 10);
        assertTrue(activity.findFragment("TextMarkEditFragment").isAdded());
    }

    @Test
    public void saveDrawsTheMarksIntoTheFullSizePhotoAndPreviewsIt() throws Exception {
        File big = writePhoto("big.jpg", 800, 400, Color.BLUE);
        Intent intent = new Intent().putExtra("data", "file://" + big.getAbsolutePath());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> editor(activity).getEditBitmap() != null);
        TextMark mark = addPreset(activity);
        // The mark's rectangle at the scale from the on-screen edit bitmap to the 800-pixel
        // original, which is where it should land in the saved file.
        RectF rect = mark.getRect(800f / activity.getEditBitmap().getWidth());
        click(activity.getWindow(), "Save");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // Saving finishes the editor and starts the preview with the saved file's path in data.
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(preview.getStringExtra("data")));
        assertEquals(800, saved.getWidth());
        int red = 0;
        // Scans the row through the mark's centre for the largest red-over-blue margin. The red
        // text must beat the blue photo by more than 128 somewhere, while the corner stays blue.
        for (int x = (int) rect.left; x < rect.right; x++) {
            red = Math.max(red, Color.red(saved.getPixel(x, (int) rect.centerY())) - Color.blue(saved.getPixel(x, (int) rect.centerY())));
        }
        assertTrue(red > 128);
        assertTrue(Color.blue(saved.getPixel(5, 5)) > 200 && Color.red(saved.getPixel(5, 5)) < 50);

        PreviewPhotoActivity previewActivity = Robolectric.buildActivity(PreviewPhotoActivity.class, preview).setup().get();
        idle();
        assertTrue(previewActivity.findFragment("EditPhotoFragment").isAdded());
        // The preview container must have the full-screen system UI flag set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, previewActivity.findView(R.id.container).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void pickedColourReachesTheMarkThatAskedAndCancelReturnsNothing() throws Exception {
        EditActivity activity = startEditor();
        TextMark mark = addPreset(activity);
        click(activity.getWindow(), "Color");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Colour picks use request code 9, and the picker opens on the mark's current colour, red.
        assertEquals(9, request.requestCode);
        ColorPickerActivity cancelled = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        click(cancelled.getWindow(), "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        ColorPickerView view = picker.findViewById(R.id.color_picker_view);
        assertEquals(Color.RED, view.getSelectedColor());
        view.setColor(Color.GREEN, true);
        click(picker.getWindow(), "OK");
        Intent result = shadowOf(picker).getResultIntent();
        // The result names EditFragment as the caller, and passing it back must turn the same mark
        // green.
        assertEquals("EditFragment", result.getStringExtra("_caller"));
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        assertEquals(Color.GREEN, mark.getTextColor());
    }

    @Test
    public void arrowHidesAtTheEndOfTheTabsAndScrollsThere() throws Exception {
        EditActivity activity = startEditor();
        MyTabScroller tabs = activity.findViewById(R.id.scroller_tabs);
        ImageView arrow = activity.findViewById(R.id.view_arrow_right);
        AnimationDrawable frames = (AnimationDrawable) arrow.getDrawable();
        assertTrue(frames.isRunning());
        // Smooth scrolling is off, so the arrow's click scrolls at once. At the end of the tabs
        // the arrow is hidden and its animation stopped, and scrolling back to the start shows and
        // restarts both.
        tabs.setSmoothScrollingEnabled(false);
        arrow.performClick();
        assertTrue(tabs.getScrollX() > 0);
        assertEquals(View.GONE, arrow.getVisibility());
        assertFalse(frames.isRunning());
        tabs.scrollTo(0, 0);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertTrue(frames.isRunning());
    }
}
