/*
 * Tests the activity's start-up and pause. On start-up it loads the bundled start page under a
 * splash dialog that closes after ten seconds. On pause it adds the elapsed session time to a
 * counter file in external storage, and only while an opened title id file exists.
 */
package org.torrinex.cdeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LearningCoffeeTest {

    @Test
    public void startLoadsTheStartPageBehindTheSplash() {
        learningCoffee activity = Robolectric.buildActivity(learningCoffee.class).setup().get();
        WebView appView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(appView).getLastLoadedUrl());
        assertEquals("splash", activity.getResources().getResourceEntryName(R.drawable.splash));
        Dialog splash = ShadowDialog.getLatestDialog();
        View screen = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(screen.getBackground()).getCreatedFromResId());
        // After 9 seconds the splash is still up, and after 10 it has gone, so it closes somewhere
        // in between.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
    }

    @Test
    public void pauseAddsTheSessionTimeOnlyWhileATitleIsOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The files the activity reads and writes for session time live in this directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/org.torrinex.cdeir/files/Cambridge");
        dir.mkdirs();
        File accumulated = new File(dir, "accumulatedsessiontime.txt");
        // The session started 5000 ms ago and 1000 ms are already counted, so the expected sum is
        // at least 6000.
        Files.writeString(new File(dir, "sessionstarttime.txt").toPath(), Long.toString(System.currentTimeMillis() - 5000));
        Files.writeString(accumulated.toPath(), "1000");

        // Without openedtitleid.txt, pausing leaves the counter at 1000.
        Robolectric.buildActivity(learningCoffee.class).setup().pause();
        assertEquals("1000", Files.readString(accumulated.toPath()));

        Files.writeString(new File(dir, "openedtitleid.txt").toPath(), "title1");
        Robolectric.buildActivity(learningCoffee.class).setup().pause();
        long total = Long.parseLong(Files.readString(accumulated.toPath()));
        // The upper bound leaves room for a slow run but still catches a start time that was
        // misread.
        assertTrue("accumulated " + total, total >= 6000 && total < 60000);
    }
}
