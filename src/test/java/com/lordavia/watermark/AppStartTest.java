/*
 * Launches MainActivity through Robolectric and checks that startup installed the application
 * class, made Picasso available, turned ads on, stored version code 1 and added the home fragment.
 * It then renders the decor view into a bitmap and saves it as a PNG.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordavia.ad.AdManager;
import com.lordavia.watermark.component.MainActivity;
import com.lordavia.watermark.util.VersionManager;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its manifest (Application, then the launcher activity) and writes the
 * first screen to a PNG: target/first-screen.png, or the file named by -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromManifestAndShowsHome() throws Exception {
        // setup drives the activity through create, start and resume, so startup work on the main
        // thread has run before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof WaterMarkApp);
        assertNotNull(Picasso.with(activity));
        assertTrue(AdManager.getInstance().isAdEnabled());
        assertEquals(1, VersionManager.getInstance().getVersionCode());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MainFragment"));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing the view into its canvas
        // captures the whole first screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/first-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
