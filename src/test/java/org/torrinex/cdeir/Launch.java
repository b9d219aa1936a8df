/*
 * Runs the app under Robolectric from the command line. It prints the loaded start page, replays
 * the bridge calls read from the file, prints each reply, then polls the page for the requested
 * number of seconds. It pauses the activity at the end so its pause handling runs.
 */
package org.torrinex.cdeir;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts learningCoffee as the device does: mvn -q test -Dtest=Launch [-Dcalls=FILE] [-Dstay=SECONDS].
 * Each line of FILE, "Service action [json args]", is sent as cordova.exec does; what reaches the page is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<learningCoffee> app = Robolectric.buildActivity(learningCoffee.class).setup();
        System.out.println("Loaded " + shadowOf((WebView) app.get().findViewById(100)).getLastLoadedUrl());
        Page page = new Page(app.get());
        String calls = System.getProperty("calls");
        for (String line : calls == null ? new String[0] : Files.readAllLines(Paths.get(calls)).toArray(new String[0])) {
            // The split stops at three parts, so spaces inside the JSON arguments are kept. Lines
            // with a single word are skipped, and a call without arguments sends [].
            String[] call = line.trim().split(" ", 3);
            if (call.length > 1) {
                System.out.println("> " + line + "\n" + page.exec(call[0], call[1], call.length > 2 ? call[2] : "[]"));
            }
        }
        // stay defaults to 0, so without it the loop ends at once. Otherwise the page is polled
        // every 200 ms and anything non-empty is printed.
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("stay", 0); System.currentTimeMillis() < end; Thread.sleep(200)) {
            String js = page.poll();
            if (!js.isEmpty()) {
                System.out.println(js);
            }
        }
        app.pause();
    }
}
