/*
 * Checks that FileOpener starts a VIEW intent for each URL, with its MIME type chosen by the file
 * extension.
 */
package com.renvovia.plugin.MyBrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.cdeir.learningCoffee;

@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Test
    public void opensEachFileWithTheTypeOfItsExtension() {
        learningCoffee activity = Robolectric.buildActivity(learningCoffee.class).setup().get();
        String[][] files = {{"file:///sdcard/a.pdf", "application/pdf"},
                {"file:///sdcard/b.pptx", "application/vnd.ms-powerpoint"}, {"file:///sdcard/c.zzz", "*/*"}};
        for (String[] file : files) {
            new FileOpener().openFile(file[0], activity);
            // Each openFile is followed by taking the next started intent, so each check sees the
            // intent from that call.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(file[0], intent.getDataString());
            assertEquals(file[1], intent.getType());
        }
    }
}
