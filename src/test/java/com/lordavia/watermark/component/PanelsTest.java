/*
 * Robolectric tests that drive the watermark editor's panels the way a user would and then check
 * the activity's list of marks and whether a panel is showing. Each test starts a fresh editor and
 * clicks views by their visible labels. Fragments are found by tag, and the two helpers depend on
 * the same tags. Replies from other activities and permission results are fed back through the
 * Robolectric shadows, so the colour, font, tile, paste, date, layer and location flows run
 * without real apps.
 */
package com.lordavia.watermark.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordavia.watermark.AppTestBase;
import com.lordavia.watermark.R;
import com.lordavia.watermark.location.LocationPickerHelper;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TextMark;
import com.lordavia.watermark.provider.TileMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends AppTestBase {

    /** Opens the text editor on a new mark (or the given one) and types the text. */
    private static void editText(EditActivity activity, Mark mark, String text) {
        // A null mark opens a blank text editor through the Text panel's New entry. Otherwise the
        // existing mark is handed to onMarkEdit, and idle() runs first because the editor fragment
        // is looked up by its tag right after.
        if (mark == null) {
            click(activity.getWindow(), "Text");
            click(activity.getWindow(), "New");
        } else {
            activity.onMarkEdit(mark, 0);
            idle();
        }
        ((EditText) ((ViewGroup) activity.findFragment("TextMarkEditFragment").getView()).getChildAt(0)).setText(text);
    }

    @Test
    public void newTextNeedsTextTakesColoursAndEditsInPlace() throws Exception {
        // The list is read once here and checked after later clicks, so these assertions rely on
        // getMarks giving the activity's own list rather than a snapshot.
        EditActivity activity = startEditor();
        List<Mark> marks = activity.getMarks();
        // Text made only of a space must be rejected: OK leaves the list empty, and the flow
        // starts again with real text.
        editText(activity, null, " ");
        click(activity.getWindow(), "OK");
        assertTrue(marks.isEmpty());
        editText(activity, null, "Hi");
        click(activity.getWindow(), "Background");
        // Background opens a colour chooser for a result, and the editor expects request code 7.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        // The reply names its caller fragment by tag in "_caller" along with the colour, and the
        // test expects yellow to end up as the new mark's background.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("_caller", "TextMarkEditFragment").putExtra("_color", Color.YELLOW));
        click(activity.getWindow(), "OK");
        // The mark may be added after the click returns, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> marks.size() == 1);
        assertFalse(activity.isPanelShowing());
        assertEquals(Color.YELLOW, ((TextMark) marks.get(0)).getBackgroundColor());
        // Editing an existing mark must change it in place: the count stays 1 and only the text
        // changes.
        editText(activity, marks.get(0), "Ho");
        click(activity.getWindow(), "OK");
        assertEquals(1, marks.size());
        assertEquals("Ho", ((TextMark) marks.get(0)).getText());
    }

    /**
     * Looks in the file picker's list for an entry equal to the name and clicks it. If no entry
     * matches, it throws an AssertionError carrying the name, so a missing file fails the test.
     */
    private static void pick(EditActivity activity, String name) {
        AdapterView<?> list = (AdapterView<?>) activity.findFragment("FilePickerFragment").getView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // A null view is passed, with position and id both set to i.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void fontsArePickedFromFoldersAndOnlyTtfApplies() throws Exception {
        // The fonts folder gets one non-font file and one real TrueType file copied from the test
        // resources, so both picks have something to open.
        File folder = new File(Environment.getExternalStorageDirectory(), "fonts");
        folder.mkdirs();
        new File(folder, "notes.txt").createNewFile();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.copy(in, new File(folder, "clock.ttf").toPath());
        }
        EditActivity activity = startEditor();
        // Each pass adds one "12" mark, entering "fonts/" and then picking a file. The picker must
        // close after either pick, whatever kind of file was chosen.
        for (String file : new String[]{"notes.txt", "clock.ttf"}) {
            editText(activity, null, "12");
            click(activity.getWindow(), "Font");
            pick(activity, "fonts/");
            pick(activity, file);
            assertNull(activity.findFragment("FilePickerFragment"));
            click(activity.getWindow(), "OK");
        }
        waitFor(() -> activity.getMarks().size() == 2);
        // Mark 0 used notes.txt and mark 1 the .ttf. Different bitmap widths show that only the
        // TrueType pick changed how the text renders.
        int plain = activity.getMarks().get(0).getBitmap().getWidth();
        assertTrue(plain != activity.getMarks().get(1).getBitmap().getWidth());
    }

    @Test
    public void tilesAreMadeFromTextAndTheirStyleEdited() throws Exception {
        EditActivity activity = startEditor();
        editText(activity, null, "Tiled");
        click(activity.getWindow(), "Tile");
        click(activity.getWindow(), "Diagonal");
        click(activity.getWindow(), "OK");
        waitFor(() -> activity.getMarks().size() == 1);
        TileMark tile = (TileMark) activity.getMarks().get(0);
        assertEquals(TileMark.STYLE_DIAGONAL, tile.getTileStyle());
        // Reopening the tile mark edits that same object: choosing Staggered is checked on the
        // mark before OK is pressed.
        activity.onMarkEdit(tile, 0);
        idle();
        click(activity.getWindow(), "Staggered");
        assertEquals(TileMark.STYLE_STAGGERED, tile.getTileStyle());
        click(activity.getWindow(), "OK");
        assertFalse(activity.isPanelShowing());
    }

    @Test
    public void pasteAnywherePlacesCopiesWhereTappedOnlyForASelectedText() throws Exception {
        EditActivity activity = startEditor();
        // With no marks yet, Paste must not open its panel.
        click(activity.getWindow(), "Paste");
        assertFalse(activity.isPanelShowing());
        click(activity.getWindow(), "Text");
        click(activity.getWindow(), "Sample");
        waitFor(() -> activity.getMarks().size() == 1);
        click(activity.getWindow(), "Paste");
        View area = ((ViewGroup) activity.findFragment("AnyWherePasteFragment").getView()).getChildAt(0);
        // One ACTION_UP at view point (40, 20) is enough for a copy to be placed.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 20, 0));
        waitFor(() -> activity.getMarks().size() == 2);
        TextMark copy = (TextMark) activity.getMarks().get(1);
        assertEquals("Sample", copy.getText());
        // The copy must keep the sample mark's text and its yellow text colour.
        assertEquals(Color.YELLOW, copy.getTextColor());
        // Touch points are in view pixels and offsets in bitmap pixels. For example, a 200-pixel
        // view over a 400-pixel bitmap gives a scale of 0.5, so x = 40 maps to an offset of 80.
        float scale = (float) area.getWidth() / activity.getEditBitmap().getWidth();
        assertEquals(40 / scale, copy.getOffsetX(), 0.1);
    }

    @Test
    public void dateAndTimeAreAddedWhenCheckedAndRemovedWhenNot() throws Exception {
        EditActivity activity = startEditor();
        click(activity.getWindow(), "Date");
        // The check box is found by its label, so the panel must show today's date in this exact
        // yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        CheckBox box = (CheckBox) find(activity.getWindow().getDecorView(), today);
        box.performClick();
        waitFor(() -> activity.getMarks().size() == 1);
        assertEquals(today, ((TextMark) activity.getMarks().get(0)).getText());
        // Unchecking must remove the mark at once; there is no wait here, unlike the add.
        box.performClick();
        assertTrue(activity.getMarks().isEmpty());
    }

    @Test
    public void layersEditAndDeleteMarks() throws Exception {
        EditActivity activity = startEditor();
        click(activity.getWindow(), "Text");
        click(activity.getWindow(), "Sample");
        click(activity.getWindow(), "Text");
        click(activity.getWindow(), "Do not copy");
        waitFor(() -> activity.getMarks().size() == 2);
        click(activity.getWindow(), "Layers");
        // Delete removes the later mark, "Do not copy", which leaves "Sample" at index 0.
        click(activity.getWindow(), "Delete");
        assertEquals("Sample", ((TextMark) activity.getMarks().get(0)).getText());
        // Clicking a layer's label opens that mark in the text editor; back then returns to the
        // layer list, where Done closes the panel.
        click(activity.getWindow(), "Sample");
        assertTrue(activity.findFragment("TextMarkEditFragment").isAdded());
        activity.onBackPressed();
        click(activity.getWindow(), "Done");
        assertFalse(activity.isPanelShowing());
        assertEquals(1, activity.getMarks().size());
    }

    @Test
    public void locationNeedsThePickerAndPermissionThenEditsThePlace() throws Exception {
        // Without any app for a geo pick intent, the location button is hidden. A second editor is
        // started after the picker is registered.
        assertEquals(View.GONE, startEditor().findViewById(R.id.btn_add_location).getVisibility());
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.applicationInfo = new ApplicationInfo();
        picker.activityInfo.name = picker.activityInfo.applicationInfo.packageName = "maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, Uri.parse("geo:0,0")), picker);
        EditActivity activity = startEditor();
        click(activity.getWindow(), "Place");
        // Place first asks for permission with code 1024. A denial (-1) sends the user to this
        // app's settings page.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(activity.getWindow(), "Place");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, request.requestCode);
        // A cancelled pick must not open the text editor.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.findFragment("TextMarkEditFragment"));
        // The place name comes from the geo URI's q parameter, decoded: Old%20Town becomes "Old
        // Town".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("geo:1,2?q=Old%20Town")));
        idle();
        EditText text = (EditText) ((ViewGroup) activity.findFragment("TextMarkEditFragment").getView()).getChildAt(0);
        assertEquals("Old Town", text.getText().toString());
        // When the result has name and address extras, parseResult joins them with a space.
        assertEquals("Cafe Main St", LocationPickerHelper.getInstance().parseResult(
                new Intent().putExtra("name", "Cafe").putExtra("address", "Main St"), activity));
    }
}
