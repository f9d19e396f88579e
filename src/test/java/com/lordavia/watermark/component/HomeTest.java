/*
 * Checks the home screen: the consent dialog and what agreeing or declining does, the album list,
 * photo grid and preview leading into the editor, the camera shortcut, and going back through
 * pages with interstitial ads and the exit prompt. Tests that need the home screen in use call
 * start, which agrees to consent and discards the activities started so far.
 */
package com.lordavia.watermark.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordavia.ad.AdCallback;
import com.lordavia.ad.AdManager;
import com.lordavia.watermark.AppTestBase;
import com.lordavia.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /** Starts the home screen and agrees to the consent dialog. */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 同意 is the agree button's label. Activities it starts are cleared, so later checks see
        // only what the test triggers.
        click(ShadowDialog.getLatestDialog().getWindow(), "同意");
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * The fragment in the main container, read after pending main-thread work has run.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentIsAskedUntilAgreedAndDecliningLeaves() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConsentDialog);
        // Until consent is given, no permission is requested.
        assertNull(shadowOf(first).getLastRequestedPermission());
        click(dialog.getWindow(), "《隐私政策》");
        Intent link = shadowOf(first).getNextStartedActivity();
        assertEquals(RActivity.class.getName(), link.getComponent().getClassName());
        // The privacy link opens RActivity with flg 1, and a volume key there must not close it.
        assertEquals(1, link.getIntExtra("flg", 0));
        RActivity page = Robolectric.buildActivity(RActivity.class, link).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        // The decline button finishes the activity.
        click(dialog.getWindow(), "退出");
        assertTrue(first.isFinishing());

        MainActivity second = start();
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        // After agreeing, permissions are requested with code 1024.
        assertEquals(1024, request.requestCode);
        Dialog agreed = ShadowDialog.getLatestDialog();
        // A further launch shows no new dialog, so agreement is remembered.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(agreed, ShadowDialog.getLatestDialog());

        // A permission denied for good sends the user to the app's settings.
        second.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
    }

    @Test
    public void albumPhotosPreviewAndEditor() throws Exception {
        File older = writePhoto("a.jpg", 40, 30, Color.RED);
        File newer = writePhoto("b.jpg", 40, 30, Color.GREEN);
        // Moving the older file's time far back puts the green photo first, since the grid lists
        // the newest first.
        older.setLastModified(1000);
        MainActivity activity = start();
        click(activity.getWindow(), "Album");
        // The container view is the album list, and clicking an album replaces it with that
        // album's grid.
        AdapterView<?> albums = (AdapterView<?>) shown(activity).getView();
        assertEquals(2, albums.getCount());
        albums.performItemClick(null, 0, 0);
        AdapterView<?> grid = (AdapterView<?>) shown(activity).getView();
        assertEquals(2, grid.getCount());
        assertEquals(newer.getAbsolutePath(), activity.getPhotoPath(0));
        // Item 1, the older photo, opens the pager preview, and Edit then starts EditActivity with
        // that photo's path in data.
        grid.performItemClick(null, 1, 1);
        assertEquals("PreviewPagerFragment", shown(activity).getTag());
        assertEquals(older.getAbsolutePath(), activity.getPhotoPath(1));
        click(activity.getWindow(), "Edit");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), intent.getStringExtra("data"));
    }

    @Test
    public void albumWithoutPhotosSaysSo() {
        MainActivity activity = start();
        click(activity.getWindow(), "Album");
        assertEquals("No photos", ((TextView) shown(activity).getView()).getText().toString());
        // With no photos, the container shows a No photos text and there is no path at index 0.
        assertNull(activity.getPhotoPath(0));
    }

    @Test
    public void cameraPhotoOpensTheEditorAndCancelDoesNot() {
        MainActivity activity = start();
        click(activity.getWindow(), "Camera");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(4, capture.requestCode);
        // Takes the pending started activity off the queue, so the checks below see only what each
        // result starts.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts nothing, while a successful one starts the editor on a file
        // URI ending in .jpg.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String data = shadowOf(activity).getNextStartedActivity().getStringExtra("data");
        assertTrue(data.startsWith("file://") && data.endsWith(".jpg"));
    }

    @Test
    public void backPopsPagesAdsComeEveryFourthAndHomeAsksToExit() {
        MainActivity activity = start();
        // Counts ad events through the callback; a one-element array lets the anonymous class
        // change the count.
        final int[] ads = {0};
        AdManager.getInstance().setAdCallback(new AdCallback() {
            @Override
            public void onAdEvent(String provider, String event) {
                ads[0]++;
            }
        });
        for (int i = 0; i < 4; i++) {
            click(activity.getWindow(), "More");
            assertEquals("ExtraPage", shown(activity).getTag());
            back(activity);
            assertEquals("MainFragment", shown(activity).getTag());
            // Only the fourth return from the More page fires an ad event.
            assertEquals(i == 3 ? 1 : 0, ads[0]);
        }
        // Broadcasting the interstitial action fires one more event, apart from the back count.
        activity.sendBroadcast(new Intent("com.lordavia.photo.watermark.action.showinterstitial"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ads[0]);

        back(activity);
        // Back on the home fragment asks before exiting, and the positive button finishes the
        // activity.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
