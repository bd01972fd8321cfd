/*
 * Starts splash_new the way the launcher would, lets the main looper run for two seconds and
 * checks that the next started activity is the welcome screen (activity_main). The welcome screen
 * is then built from that same intent, and its login and activation buttons must be visible.
 * Native graphics mode lets the test draw the whole decor view into a bitmap and save it as
 * target/welcome.png.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A fresh install started from the launcher reaches the welcome screen; the start command draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void freshInstallReachesWelcomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.lenovo.tektayapoint", "com.example.lenovo.tektayapoint.splash_new");
        Activity splash = Robolectric.buildActivity(splash_new.class, launch).setup().get();
        // Advances the main looper clock by two seconds so any work the splash has posted with a
        // delay gets to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(activity_main.class.getName(), next.getComponent().getClassName());

        // The welcome screen is built from the intent the splash issued, so it receives whatever
        // extras the splash put there.
        Activity welcome = Robolectric.buildActivity(activity_main.class, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Button login = welcome.findViewById(R.id.login);
        Button aktivasi = welcome.findViewById(R.id.aktivasi);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, aktivasi.getVisibility());

        View root = welcome.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "welcome.png"))) {
            // For PNG the quality argument is ignored; the image is lossless either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
