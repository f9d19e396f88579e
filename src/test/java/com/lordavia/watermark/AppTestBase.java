/*
 * Helpers the UI tests share: finding a view by its text or class, clicking and then running the
 * main looper, polling a condition while the looper clock advances, writing one-colour JPEGs to
 * the public Pictures folder, and opening the editor on such a photo. Native graphics mode makes
 * drawing and decoding produce real pixels that the tests can read back. After each test, the
 * Picasso singleton and the FileProvider cache are emptied through reflection.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lordavia.watermark.component.EditActivity;
import com.lordavia.watermark.component.fragment.EditFragment;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: photos on the device, waiting for background work, the editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /** Each test's application sets Picasso's singleton anew, and has folders of its own. */
    @After
    public void resetStatics() throws Exception {
        Field field = Picasso.class.getDeclaredField("singleton");
        field.setAccessible(true);
        field.set(null, null);
        // The FileProvider cache keeps path settings per authority, and clearing it lets the next
        // test's application resolve files in its own folders.
        field = FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /** The topmost view under root that shows the text (or, for a class, is of it), or null. */
    protected static View find(View root, Object text) {
        // A Class argument matches any view of that class; anything else matches a TextView whose
        // text equals it.
        if (text instanceof Class ? ((Class<?>) text).isInstance(root)
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched from last to first, so among overlapping matches the one drawn
            // on top is returned.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View view = find(((ViewGroup) root).getChildAt(i), text);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    protected static void click(Window window, String text) {
        // If no view matches, find returns null and the click throws, which fails the test.
        find(window.getDecorView(), text).performClick();
        idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds, each moving the main looper 100 ms ahead and pausing 20 ms of
        // real time so background threads can finish. The assert fails if the condition is still
        // false after that.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A JPEG of one colour in the public Pictures folder. */
    protected static File writePhoto(String name, int width, int height, int color) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The editor on a 200x100 blue photo, once the photo is loaded. */
    protected static EditActivity startEditor() throws Exception {
        File photo = writePhoto("edit.jpg", 200, 100, Color.BLUE);
        Intent intent = new Intent().putExtra("data", "file://" + photo.getAbsolutePath());
        final EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> editor(activity).getEditBitmap() != null);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static EditFragment editor(EditActivity activity) {
        return (EditFragment) activity.getSupportFragmentManager().findFragmentByTag("EditFragment");
    }
}
